/*
 * Layer task that asks the delegate transfer handler whether the given data flavors can be
 * imported into the layer it runs on. It stores the answer in slot 0 of the shared array that
 * AsyncTransferHandler.canImport reads once runSynchronized returns.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.datatransfer.DataFlavor;

class AsyncImportTask implements ILcdGXYAsynchronousLayerRunnable {
  final boolean[] result;
  final DataFlavor[] flavors;
  final ILcdView context;
  final AsyncTransferHandler outer;

  AsyncImportTask(AsyncTransferHandler asyncTransferHandler, boolean[] booleans, DataFlavor[] aDataFlavors, ILcdView aContext) {
    outer = asyncTransferHandler;
    result = booleans;
    flavors = aDataFlavors;
    context = aContext;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.canImport(flavors, aLayer, context);
  }
}
