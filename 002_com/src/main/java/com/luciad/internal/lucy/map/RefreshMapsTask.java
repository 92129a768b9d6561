/*
 * Runs on the AWT thread through invokeAndWait. It copies the map list first, then runs the close
 * action on each copied map.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.util.List;

class RefreshMapsTask implements Runnable {
  final MapManagerComponent owner;

  RefreshMapsTask(MapManagerComponent aOwner) {
    owner = aOwner;
  }

  public void run() {
    List<ILcyGenericMapComponent> snapshotMaps = owner.snapshotMapComponents();
    owner.fireMapActions(snapshotMaps);
  }
}
