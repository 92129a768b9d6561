/*
 * Cancels the controller's current label interaction whenever an action fires. The controller
 * registers it on its interactive overlay for the Escape key.
 */
package com.luciad.view.gxy.interaction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Action to cancel Interaction when escape is pressed
class CancelInteractionAction implements ActionListener {

  final InteractiveLabelController controller;

  CancelInteractionAction(InteractiveLabelController controller) {
    this.controller = controller;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    controller.labelProvider.cancelInteraction();
  }
}
