/*
 * Keeps the interactive label's component in place. On each label location change that includes
 * the controller's current label (its object, label index, sublabel index and view), it asks the
 * controller to reposition the component.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.LabelLocationEvent;
import com.luciad.view.LabelLocationListener;

class InteractiveLabelLocationListener implements LabelLocationListener {

  final InteractiveLabelController controller;

  InteractiveLabelLocationListener(InteractiveLabelController controller) {
    this.controller = controller;
  }

  @Override
  public void labelLocationChanged(LabelLocationEvent aEvent) {
    //Only follow up the interactive label
    if (aEvent.containsLabel(controller.labelObject, controller.labelIndex, controller.subLabelIndex, controller.getGXYView())) {
      controller.repositionLabelComponent();
    }
  }
}
