package com.luciad.lucy.addons.previewer;

import com.luciad.lucy.map.ap;

class MapManagerListener implements com.luciad.lucy.map.q {

  final PreviewLayerManager owner;

  MapManagerListener(PreviewLayerManager aPreviewLayerManager) {
    owner = aPreviewLayerManager;
  }

  /**
   * When the current map is removed (1), the manager is cleaned up and map 0 is adopted. A new map
   * (0) is adopted only if none is set. Both are skipped during workspace decoding, when
   * setMapComponent sets the map.
   */
  @Override
  public void mapManagerChanged(ap aEvt) {
    if (aEvt.Gx() == 1 &&
        owner.mapComponent != null &&
        owner.mapComponent == aEvt.getMapComponent().fJB()) {
      // cleanup
      owner.dispose();

      // find a new map
      if (owner.lucyEnv.dlo().dPo() > 0 && !owner.lucyEnv.dlq().fLV()) {
        owner.mapComponent = owner.lucyEnv.dlo().Wp(0).fJB();
        owner.mapComponent.a(owner.layeredListener);
      }
    } else if (aEvt.Gx() == 0 &&
        owner.mapComponent == null &&
        !owner.lucyEnv.dlq().fLV()) {
      // init
      owner.mapComponent = aEvt.getMapComponent().fJB();
      owner.mapComponent.a(owner.layeredListener);
    }
  }
}
