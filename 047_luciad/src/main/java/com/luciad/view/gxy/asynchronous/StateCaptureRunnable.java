/*
 * Makes the pending label state equal to a snapshot of the live one, runs the item action on the
 * layer, and then copies the pending result back into the live state.
 */
package com.luciad.view.gxy.asynchronous;

class StateCaptureRunnable implements Runnable {
  final ItemRunnable action;
  final AsynchronousLayerWrapper layer;

  StateCaptureRunnable(AsynchronousLayerWrapper layer, ItemRunnable action) {
    this.layer = layer;
    this.action = action;
  }

  @Override
  public void run() {
    LabelState freshState = layer.getLabelState().takeSnapshot();
    layer.getPendingLabelState().applyState(freshState);
    action.run(layer.getGXYLayer());
    LabelState updatedFreshState = layer.getPendingLabelState().takeSnapshot();
    layer.getLabelState().applyState(updatedFreshState);
  }
}
