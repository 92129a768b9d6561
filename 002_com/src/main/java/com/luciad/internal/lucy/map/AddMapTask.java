package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.MapComponent;

/**
 * Adds the map to the owner's manager; run through invokeAndWait during decode.
 */
class AddMapTask implements Runnable {
  final MapComponent map;
  final MapManagerComponent owner;

  AddMapTask(MapManagerComponent aOwner, MapComponent aMap) {
    owner = aOwner;
    map = aMap;
  }

  public void run() {
    owner.mapManager.addMapComponent(map);
  }
}
