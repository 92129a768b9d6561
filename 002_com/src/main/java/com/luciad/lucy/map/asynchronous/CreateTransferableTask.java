/*
 * Layer task that asks the delegate transfer handler to build a transferable for the selection
 * from the layer it runs on. It stores the transferable in slot 0 of the array that
 * AsyncTransferHandler.createTransferable returns after runSynchronized.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.Selection;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.awt.datatransfer.Transferable;

class CreateTransferableTask implements ILcdGXYAsynchronousLayerRunnable {
  final Transferable[] result;
  final Selection selection;
  final ILcdView context;
  final AsyncTransferHandler outer;

  CreateTransferableTask(AsyncTransferHandler asyncTransferHandler, Transferable[] transferables, Selection aSelection, ILcdView layer) {
    outer = asyncTransferHandler;
    result = transferables;
    selection = aSelection;
    context = layer;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.createTransferable(selection, aLayer, context);
  }
}
