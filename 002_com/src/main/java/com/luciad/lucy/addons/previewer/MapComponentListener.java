/*
 * When a map-manager event with ID 1 concerns this previewer's own map component, the listener
 * unregisters itself first and then clears all pairs. It leaves the track layers in the view.
 */
package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

class MapComponentListener implements MapManagerListener<ILcdView, ILcdLayer> {
  final SimulatorPreviewer previewer;

  MapComponentListener(SimulatorPreviewer aPreviewer) {
    previewer = aPreviewer;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    if (aMapManagerEvent.getId() == 1 &&
        aMapManagerEvent.getMapComponent() == previewer.mapComponent) {
      previewer.workspace.getMapManager().removeMapManagerListener(this);
      previewer.removeAll(false);
    }
  }
}
