/*
 * Stops the controller's label interaction when the edited layer's model or visible property
 * changes. A null property name, which PropertyChangeEvent allows for an unspecified change, also
 * stops it.
 */
package com.luciad.view.gxy.interaction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for the model and visibility of the layer.
 */
class ModelVisibilityListener implements PropertyChangeListener {

  final InteractiveLabelController controller;

  ModelVisibilityListener(InteractiveLabelController controller) {
    this.controller = controller;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    String sPropertyName = aEvent.getPropertyName();
    if (sPropertyName == null || sPropertyName.equals("model")
        || sPropertyName.equals("visible")) {

      controller.stopLabelInteraction();
    }
  }
}
