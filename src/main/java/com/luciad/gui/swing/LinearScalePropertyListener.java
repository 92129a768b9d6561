package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the linear scale toggle action when the linear scale property changes.
 */
class LinearScalePropertyListener implements PropertyChangeListener {
  final LinearScaleToggleAction action;

  LinearScalePropertyListener(LinearScaleToggleAction action) {
    this.action = action;
  }

  public void propertyChange(PropertyChangeEvent event) {
    // Other properties are ignored. Calling equals on the constant means a null property name
    // simply does not match.
    if ("linearScale".equals(event.getPropertyName())) {
      action.updateEnabled();
    }
  }
}
