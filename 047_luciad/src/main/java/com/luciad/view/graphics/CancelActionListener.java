/*
 * Turns each fired action event into a cancel call on the given label controller; the event's
 * contents are ignored.
 */
package com.luciad.view.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

  final LabelController controller;

  CancelActionListener(LabelController controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    controller.cancelInteraction();
  }
}
