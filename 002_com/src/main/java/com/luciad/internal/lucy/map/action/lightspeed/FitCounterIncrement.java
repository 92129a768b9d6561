/*
 * Runs after a layer attach and counts the pending attaches for a map. On the first pending attach
 * it stores the map's current layers as the baseline for the later fit.
 */
package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.util.Set;

class FitCounterIncrement
    implements Runnable {
  final LspMapComponent map;
  final FitOnAddListener owner;

  FitCounterIncrement(FitOnAddListener aOwner, LspMapComponent aMap) {
    owner = aOwner;
    map = aMap;
  }

  @Override
  public void run() {
    // An existing snapshot is kept, so overlapping attaches all compare against the layers present
    // before the first of them.
    if (owner.layersByMap.get(map) == null) {
      Set<TLspLayer> layers = FitOnAddListener.layersOf(map);
      owner.layersByMap.put(map, layers);
    }
    Integer integer = owner.countByMap.get(map);
    // A missing entry becomes 1, and a count of 2 becomes 3.
    int i = integer == null ? 1 : (integer + 1);
    owner.countByMap.put(map, i);
  }
}
