/*
 * When the click-count timer expires, fires the target action for the remembered triggering click.
 */
package com.luciad.view.lightspeed.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoubleClickTimerListener implements ActionListener {
  final ClickCountController controller;

  DoubleClickTimerListener(ClickCountController aController) {
    controller = aController;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    controller.fireAction(controller.lastEvent, controller.target);
    // Clears held events, so they are dropped, not forwarded.
    controller.reset();
  }
}
