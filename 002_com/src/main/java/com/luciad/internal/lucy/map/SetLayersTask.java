package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.MapComponent;

import java.util.List;

class SetLayersTask implements Runnable {
  final MapComponent map;
  final List layers;
  final AbstractMapStateCodec codec;

  SetLayersTask(AbstractMapStateCodec aCodec, MapComponent aMapComponent, List aLayers) {
    codec = aCodec;
    map = aMapComponent;
    layers = aLayers;
  }

  @Override
  public void run() {
    // Replaces the map's layers with the decoded list, in stored order.
    map.setLayers(layers);
  }
}
