package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.map.MapComponent2;

/**
 * Adds the add-on's layer to one map component; it is run through invokeAndWait.
 */
class LayerAdder implements Runnable {
  final MapComponent2 mapComponent;
  final WorkspaceStatusListener2 owner;

  LayerAdder(WorkspaceStatusListener2 aOwner, MapComponent2 aMapComponent) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    owner.addOn.addLayer(mapComponent);
  }
}
