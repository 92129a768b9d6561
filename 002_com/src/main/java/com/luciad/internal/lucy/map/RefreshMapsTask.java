package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.MapComponent;

import java.util.List;

/**
 * Snapshots the maps first, then runs the close action on each.
 */
class RefreshMapsTask implements Runnable {
  final MapManagerComponent owner;

  RefreshMapsTask(MapManagerComponent aOwner) {
    owner = aOwner;
  }

  public void run() {
    List<MapComponent> snapshotMaps = owner.snapshotMapComponents();
    owner.fireMapActions(snapshotMaps);
  }
}
