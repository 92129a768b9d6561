/*
 * Runnable that calls the add-on's addLayer for one map component; WorkspaceStatusListener2 runs
 * it on the event thread.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.map.ILcyMapComponent;

class LayerAdder implements Runnable {
  final ILcyMapComponent mapComponent;
  final WorkspaceStatusListener2 owner;

  LayerAdder(WorkspaceStatusListener2 aOwner, ILcyMapComponent aMapComponent) {
    owner = aOwner;
    mapComponent = aMapComponent;
  }

  @Override
  public void run() {
    owner.addOn.addLayer(mapComponent);
  }
}
