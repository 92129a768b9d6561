package com.luciad.view.lightspeed.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fires when no further press arrives within clickInterval; the held events are replayed, so they
 * are not lost.
 */
class SingleClickTimerListener implements ActionListener {
  final ClickCountController controller;

  SingleClickTimerListener(ClickCountController aController) {
    controller = aController;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    if (!controller.idle) {
      //the click sequence timed out
      controller.idle = true;
      //pass on the pending events
      controller.flushPendingEvents();
    }
    //for sure, we should reset
    controller.reset();
  }
}
