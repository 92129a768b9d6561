/*
 * Reports availability as the result of asking the controller's interaction to stop, so each query
 * attempts a stop.
 */
package com.luciad.view.graphics;

class StopInteractionAvailability implements Availability {
  final LabelController controller;

  StopInteractionAvailability(LabelController controller) {
    this.controller = controller;
  }

  @Override
  public boolean isAvailable() {
    return controller.interaction.stopInteraction();
  }
}
