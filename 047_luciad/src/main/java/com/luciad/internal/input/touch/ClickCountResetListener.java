package com.luciad.internal.input.touch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener used by {@link TouchEventGenerator} to reset the touch target once the click count period
 * is over.
 */
class ClickCountResetListener implements ActionListener {

  /**
   * The current touch handler.
   */
  final TouchEventGenerator touchHandler;

  ClickCountResetListener(TouchEventGenerator aTouchHandler) {
    touchHandler = aTouchHandler;
  }

  /**
   * Callback for the javax.swing.Timer. Clears the touch target if all touch points are released.
   */
  @Override
  public void actionPerformed(ActionEvent anEvent) {
    // If there are no active touch points left, forget the touch target so the next touch starts a new session.
    if (touchHandler.activeTouchPoints.isEmpty()) {
      // Cleared only if no touch went down since the release. A null target blocks tap-count
      // reuse, so the next DOWN starts with tap count 1.
      touchHandler.touchTarget = null;
      if (TouchEventGenerator.LOGGER.isTraceEnabled()) {
        TouchEventGenerator.LOGGER.trace("Click count period expired.");
      }
    }
  }
}
