/*
 * Layer task that calls the delegate transfer handler's exportDone with the layer it runs on,
 * passing along the transferable, view and drop action captured by
 * AsyncTransferHandler.exportDone.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.datatransfer.Transferable;

class AsyncExportTask implements ILcdGXYAsynchronousLayerRunnable {
  final Transferable transferable;
  final ILcdView context;
  final int action;
  final AsyncTransferHandler outer;

  AsyncExportTask(AsyncTransferHandler asyncTransferHandler, Transferable aTransferable, ILcdView aContext, int aAction) {
    outer = asyncTransferHandler;
    transferable = aTransferable;
    context = aContext;
    action = aAction;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    // The source passed on is aLayer, the layer the service hands to the task.
    outer.delegate.exportDone(transferable, aLayer, context, action);
  }
}
