/*
 * Applies a held label state to the live label state of its parent's layer, when run.
 */
package com.luciad.view.gxy.asynchronous;

class StateRestoreRunnable implements Runnable {
  final LabelState state;
  final StateSwapRunnable parent;

  StateRestoreRunnable(StateSwapRunnable parent, LabelState state) {
    this.parent = parent;
    this.state = state;
  }

  @Override
  public void run() {
    parent.layer.getLabelState().applyState(state);
  }
}
