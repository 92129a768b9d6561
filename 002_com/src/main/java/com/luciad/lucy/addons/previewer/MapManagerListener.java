/*
 * Tracks which map view the PreviewLayerManager works on as map components are added and removed.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.TLcyMapManagerEvent;

class MapManagerListener implements com.luciad.lucy.map.ILcyMapManagerListener {

  final PreviewLayerManager owner;

  MapManagerListener(PreviewLayerManager aPreviewLayerManager) {
    owner = aPreviewLayerManager;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvt) {
    // For ID 1 on the tracked view, the manager is disposed first. It then rebinds to the first
    // remaining map, unless no map is left or a workspace is being decoded; in those cases
    // mapComponent stays null.
    if (aEvt.getId() == 1 &&
        owner.mapComponent != null &&
        owner.mapComponent == aEvt.getMapComponent().getMainGXYView()) {
      // cleanup
      owner.dispose();

      // find a new map
      if (owner.lucyEnv.getMapManager().getMapComponentCount() > 0 && !owner.lucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        owner.mapComponent = owner.lucyEnv.getMapManager().getMapComponent(0).getMainGXYView();
        owner.mapComponent.a(owner.layeredListener);
      }
    } else if (aEvt.getId() == 0 &&
        owner.mapComponent == null &&
        !owner.lucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      // init
      owner.mapComponent = aEvt.getMapComponent().getMainGXYView();
      // For ID 0 with no view tracked yet, the event's map is adopted. During decoding this is
      // skipped and left to setMapComponent, which only runs while decoding.
      owner.mapComponent.a(owner.layeredListener);
    }
  }
}
