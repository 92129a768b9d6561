/*
 * Keeps a label controller in step with its layer by answering property changes with model updates
 * and label repaints.
 */
package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerPropertyListener implements PropertyChangeListener {
  final LabelController controller;

  LayerPropertyListener(LabelController controller) {
    this.controller = controller;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    String propertyName = event.getPropertyName();
    // A null property name signals that an unspecified set of properties changed, so it is handled
    // like a model change: reload the model, then repaint.
    if (propertyName == null || propertyName.equals("model")) {
      controller.updateModel(controller.gxyLayer.getModel());
      controller.repaintLabels(0);
    } else if ("visible".equals(propertyName)) {
      controller.repaintLabels(0);
    }
  }
}
