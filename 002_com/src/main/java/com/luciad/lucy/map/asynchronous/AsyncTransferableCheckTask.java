/*
 * Layer task that performs the actual import by calling the delegate transfer handler's importData
 * with the layer it runs on. It stores the boolean the delegate returns in slot 0 of the array
 * that AsyncTransferHandler.importData returns.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.datatransfer.Transferable;

class AsyncTransferableCheckTask implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] result;
  final Transferable transferable;
  final ILcdView context;
  final AsyncTransferHandler outer;

  AsyncTransferableCheckTask(AsyncTransferHandler asyncTransferHandler, boolean[] booleans, Transferable aTransferable, ILcdView aContext) {
    outer = asyncTransferHandler;
    result = booleans;
    transferable = aTransferable;
    context = aContext;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.importData(transferable, aLayer, context);
  }
}
