/*
 * Answers availability queries by cancelling the label controller's current interaction and then
 * always reporting true.
 */
package com.luciad.view.graphics;

class CancelInteractionAvailability implements Availability {

  final LabelController controller;

  CancelInteractionAvailability(LabelController controller) {
    this.controller = controller;
  }

  @Override
  public boolean isAvailable() {
    controller.interaction.cancelInteraction();
    return true;
  }
}
