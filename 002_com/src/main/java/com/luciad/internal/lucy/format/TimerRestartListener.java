package com.luciad.internal.lucy.format;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

/**
 * Restarts the refresh timer when it is notified of a change of the style source.
 */
class TimerRestartListener implements StateChangeListener {
  final DeferredRefresher owner;

  TimerRestartListener(DeferredRefresher layerRefresher) {
    owner = layerRefresher;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    // restart resets the full delay, so the refresh runs only once changes have stopped for that
    // long.
    owner.refreshTimer.restart();
  }
}
