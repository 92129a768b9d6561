/*
 * Lets a ResultTask stand in wherever an ItemRunnable is expected, so each call to run simply runs
 * the wrapped task once.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.asynchronous.ResultTask;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Adapts a ResultTask to ItemRunnable; the layer argument is ignored.
 */
class LayerRunAdapter implements ItemRunnable {
  final ResultTask delegate;
  final TLcdGXYAsynchronousLayerWrapper layer;

  LayerRunAdapter(TLcdGXYAsynchronousLayerWrapper layer, ResultTask delegate) {
    this.layer = layer;
    this.delegate = delegate;
  }

  @Override
  public void run(ILcdGXYLayer input) {
    // The input layer is never read, so any layer, even null, gives the same result.
    delegate.run();
  }
}
