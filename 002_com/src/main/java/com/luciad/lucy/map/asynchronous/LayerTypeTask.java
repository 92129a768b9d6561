/*
 * Layer task that asks AsyncLayerTypeProvider's delegate for the type of the layer it runs on and
 * stores the int in slot 0 of the provider's array.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LayerTypeTask implements ILcdGXYAsynchronousLayerRunnable {
  final int[] result;
  final AsyncLayerTypeProvider outer;

  LayerTypeTask(AsyncLayerTypeProvider asyncLayerTypeProvider, int[] aResult) {
    outer = asyncLayerTypeProvider;
    result = aResult;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.getGXYLayerType(aLayer);
  }
}
