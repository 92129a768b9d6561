/*
 * When run, makes the given map the active map component of the owner's map manager; decode runs
 * it for the stored active map.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

class RemoveMapTask implements Runnable {
  final ILcyGenericMapComponent map;
  final MapManagerComponent owner;

  RemoveMapTask(MapManagerComponent aOwner, ILcyGenericMapComponent aMap) {
    owner = aOwner;
    map = aMap;
  }

  public void run() {
    owner.mapManager.setActiveMapComponent(map);
  }
}
