package com.luciad.internal.lucy.format;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

/**
 * Restarts the refresh timer when it is notified of a change of the style source.
 */
class TimerRestartListener implements ILcdChangeListener {
  final DeferredRefresher owner;

  TimerRestartListener(DeferredRefresher layerRefresher) {
    owner = layerRefresher;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // restart resets the full delay, so the refresh runs only once changes have stopped for that
    // long.
    owner.refreshTimer.restart();
  }
}
