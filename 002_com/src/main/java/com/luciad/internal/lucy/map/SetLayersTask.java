/*
 * Replaces the map's layer list with the layers decoded by readLayerList, in stored order, through
 * invokeAndWait on the event-dispatch thread.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.util.List;

class SetLayersTask implements Runnable {
  final ILcyGenericMapComponent map;
  final List layers;
  final AbstractMapStateCodec codec;

  SetLayersTask(AbstractMapStateCodec aCodec, ILcyGenericMapComponent aMapComponent, List aLayers) {
    codec = aCodec;
    map = aMapComponent;
    layers = aLayers;
  }

  @Override
  public void run() {
    map.setLayers(layers);
  }
}
