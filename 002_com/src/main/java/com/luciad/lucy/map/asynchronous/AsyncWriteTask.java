/*
 * Layer task that encodes the layer it runs on to the given file name through
 * AsyncCheckedLayerWrapper's delegate.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.io.IOException;

class AsyncWriteTask implements ILcdGXYAsynchronousLayerRunnable {
  final String name;
  final IOException[] error;
  final AsyncCheckedLayerWrapper outer;

  AsyncWriteTask(AsyncCheckedLayerWrapper asyncCheckedLayerWrapper, String aFileName, IOException[] aException) {
    outer = asyncCheckedLayerWrapper;
    name = aFileName;
    error = aException;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    try {
      outer.delegate.encodeLayer(aLayer, name);
    } catch (IOException e) {
      // run cannot throw the checked IOException, so it is stored for encodeLayer to rethrow after
      // runBlocking returns.
      error[0] = e;
    }
  }
}
