/*
 * Runs after a layer detach on a Lightspeed map. It lowers the owner's pending-attach count for
 * that map and, once no attaches are pending, hands the saved layer snapshot to
 * FitOnAddListener.fitAddedLayers.
 */
package com.luciad.internal.lucy.map.action.lightspeed;

import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.util.Collection;

class FitCounterDecrement
    implements Runnable {
  final LspMapComponent map;
  final FitOnAddListener owner;

  FitCounterDecrement(FitOnAddListener aOwner, LspMapComponent aMap) {
    owner = aOwner;
    map = aMap;
  }

  @Override
  public void run() {
    Integer integer = owner.countByMap.get(map);
    // Only a positive count is decremented. A missing entry stays missing, and a zero stays zero.
    if (integer != null  && integer > 0) {
      integer = integer - 1;
      owner.countByMap.put(map, integer);
    }

    // Removing the snapshot means a later decrement for the same map finds nothing to fit, until a
    // new increment stores one.
    if (integer == null || integer == 0) {
      Collection<TLspLayer> layers = owner.layersByMap.remove(map);
      if (layers == null) {
        return;
      }

      FitOnAddListener.fitAddedLayers(layers, map, owner.env);
    }
  }
}
