/*
 * Runnable that adds one map component to the owner's map manager; decode runs one of these per
 * restored map.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

class AddMapTask implements Runnable {
  final ILcyGenericMapComponent map;
  final MapManagerComponent owner;

  AddMapTask(MapManagerComponent aOwner, ILcyGenericMapComponent aMap) {
    owner = aOwner;
    map = aMap;
  }

  public void run() {
    owner.mapManager.addMapComponent(map);
  }
}
