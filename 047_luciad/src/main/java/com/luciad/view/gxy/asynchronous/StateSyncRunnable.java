/*
 * Seeds the pending label state from the live one, runs the item action on the layer, and then
 * copies the pending state back into the live state.
 */
package com.luciad.view.gxy.asynchronous;

class StateSyncRunnable implements Runnable {
  final ItemRunnable action;
  final AsynchronousLayerWrapper layer;

  StateSyncRunnable(AsynchronousLayerWrapper layer, ItemRunnable action) {
    this.layer = layer;
    this.action = action;
  }

  @Override
  public void run() {
    layer.getPendingLabelState().applyState(layer.getLabelState().takeSnapshot());
    action.run(layer.getGXYLayer());
    layer.getLabelState().applyState(layer.getPendingLabelState().takeSnapshot());
  }
}
