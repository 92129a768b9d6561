/*
 * Stores the layer passed to run in slot 0 of a caller-owned one-element array, so cloneGxyLayer
 * can read the unwrapped layer once invokeAndWaitOnLayer returns.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class ClonedLayerCapture implements ILcdGXYAsynchronousLayerRunnable {

  final ILcdGXYLayer[] layers;
  final EarthModelLoader owner;

  ClonedLayerCapture(EarthModelLoader owner, ILcdGXYLayer[] layers) {
    this.owner = owner;
    this.layers = layers;
  }

  @Override
  public void run( ILcdGXYLayer newLayer ) {
    layers[0] = newLayer;
  }
}
