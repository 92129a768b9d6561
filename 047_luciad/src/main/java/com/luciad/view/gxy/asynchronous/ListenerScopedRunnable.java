/*
 * Runs an item action on the wrapper's layer with a property listener attached only while the
 * action runs. The live and pending label states are synced before and after the action.
 */
package com.luciad.view.gxy.asynchronous;

import java.beans.PropertyChangeListener;

class ListenerScopedRunnable implements Runnable {
  final PropertyChangeListener listener;
  final ItemRunnable action;
  final AsynchronousLayerWrapper layer;

  ListenerScopedRunnable(AsynchronousLayerWrapper layer, PropertyChangeListener listener, ItemRunnable action) {
    this.layer = layer;
    this.listener = listener;
    this.action = action;
  }

  @Override
  public void run() {
    // Copies the live state into pending and then back, so both hold the same state before the
    // action starts.
    layer.getPendingLabelState().applyState(layer.getLabelState().takeSnapshot());
    layer.getLabelState().applyState(layer.getPendingLabelState().takeSnapshot());
    layer.getGXYLayer().addPropertyChangeListener(listener);
    try {
      action.run(layer.getGXYLayer());
    } finally {
      // Sits in finally, so the listener is removed even when the action throws.
      layer.getGXYLayer().removePropertyChangeListener(listener);
    }
    // Skipped when the action throws, because the exception leaves run before this line.
    layer.getLabelState().applyState(layer.getPendingLabelState().takeSnapshot());
  }
}
