/*
 * Layer task that asks AsyncPaintHintProvider's delegate for the paint hint of the layer it runs
 * on and stores it in slot 0 of the provider's array.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class PaintHintTask implements ILcdGXYAsynchronousLayerRunnable {
  final PaintHint[] result;
  final AsyncPaintHintProvider outer;

  PaintHintTask(AsyncPaintHintProvider asyncPaintHintProvider, PaintHint[] aResult) {
    outer = asyncPaintHintProvider;
    result = aResult;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.getAsynchronousPaintHint(aLayer);
  }
}
