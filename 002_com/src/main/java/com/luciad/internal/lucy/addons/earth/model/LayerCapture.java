package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

/**
 * Stores the layer passed to run in slot 0 of a caller-owned one-element array, so copyLayer can
 * read the unwrapped layer once invokeAndWaitOnLayer returns.
 */
class LayerCapture implements ILcdGXYAsynchronousLayerRunnable {
  final ILcdGXYLayer[] layers;
  final EarthModelLoader owner;

  LayerCapture(EarthModelLoader owner, ILcdGXYLayer[] layers) {
    this.owner = owner;
    this.layers = layers;
  }

  @Override
  public void run( ILcdGXYLayer layer ) {
    layers[0] = layer;
  }
}
