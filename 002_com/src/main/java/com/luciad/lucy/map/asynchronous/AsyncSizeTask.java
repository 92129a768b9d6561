/*
 * Layer task that asks the delegate transfer handler which drag source actions the selection in
 * the layer supports. It stores the action mask in slot 0 of the array that
 * AsyncTransferHandler.sourceActions returns after runSynchronized.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.util.Selection;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class AsyncSizeTask implements ILcdGXYAsynchronousLayerRunnable {
  final int[] result;
  final Selection selection;
  final ILcdView context;
  final AsyncTransferHandler outer;

  AsyncSizeTask(AsyncTransferHandler asyncTransferHandler, int[] ints, Selection aSelection, ILcdView aContext) {
    outer = asyncTransferHandler;
    result = ints;
    selection = aSelection;
    context = aContext;
  }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    result[0] = outer.delegate.sourceActions(selection, aLayer, context);
  }
}
