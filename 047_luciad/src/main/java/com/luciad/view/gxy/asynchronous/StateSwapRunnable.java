/*
 * Runs an item action against a label state captured earlier, not the current live one. The write
 * of the result back to the live state is deferred to the view's paint thread.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.view.gxy.ILcdGXYView;

class StateSwapRunnable implements Runnable {
  final LabelState savedState;
  final ItemRunnable action;
  final ILcdGXYView executor;
  final AsynchronousLayerWrapper layer;

  StateSwapRunnable(AsynchronousLayerWrapper layer, LabelState savedState, ItemRunnable action, ILcdGXYView executor) {
    this.layer = layer;
    this.savedState = savedState;
    this.action = action;
    this.executor = executor;
  }

  @Override
  public void run() {
    layer.getPendingLabelState().applyState(savedState);
    action.run(layer.getGXYLayer());
    LabelState freshState = layer.getPendingLabelState().takeSnapshot();
    // The restore task gets the snapshot taken right after the action. The live state changes only
    // when the paint thread runs it, not here.
    TLinThreadInvocationUtil.invokeLaterInPaintThread(executor, new StateRestoreRunnable(this, freshState));
  }
}
