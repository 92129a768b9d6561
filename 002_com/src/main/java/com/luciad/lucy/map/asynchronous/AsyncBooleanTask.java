/*
 * Layer task that asks AsyncCheckedLayerWrapper's delegate whether it can encode the layer it runs
 * on, and stores the answer in slot 0 of a shared one-element array that the caller reads after
 * runBlocking returns.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class AsyncBooleanTask implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] result;
  final String name;
  final AsyncCheckedLayerWrapper outer;

  AsyncBooleanTask(AsyncCheckedLayerWrapper asyncCheckedLayerWrapper, boolean[] aResull, String aUrl) {
    outer = asyncCheckedLayerWrapper;
    result = aResull;
    name = aUrl;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.canEncodeLayer(aLayer, name);
  }
}
