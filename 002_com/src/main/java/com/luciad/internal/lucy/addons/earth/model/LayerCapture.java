package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.gxy.async.AsyncLayerRunnable;

/**
 * Stores the layer handed over by the async executor in layers[0] for the waiting caller.
 */
class LayerCapture implements AsyncLayerRunnable {
  final GXYLayer[] layers;
  final EarthModelLoader owner;

  LayerCapture(EarthModelLoader owner, GXYLayer[] layers) {
    this.owner = owner;
    this.layers = layers;
  }

  @Override
  public void run( GXYLayer layer ) {
    layers[0] = layer;
  }
}
