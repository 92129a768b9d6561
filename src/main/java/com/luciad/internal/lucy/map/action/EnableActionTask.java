package com.luciad.internal.lucy.map.action;

/**
 * Task to enable the layer properties action from the event thread.
 */
class EnableActionTask implements Runnable {
  final boolean enabled;
  final LayerPropertiesAction action;

  EnableActionTask(LayerPropertiesAction aAction, boolean aEnabled) {
    action = aAction;
    this.enabled = aEnabled;
  }

  @Override
  public void run() {
    // Uses the value captured when the task was created, not one recomputed now.
    action.setEnabled(enabled);
  }
}
