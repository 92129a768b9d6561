/*
 * Re-fires each property change of the wrapped customizer panel from the container panel with the
 * same name, old value and new value, so listeners on the container see it.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ContainerPropertyForwarder implements PropertyChangeListener {
  final CustomizerWithActionsPanel container;

  ContainerPropertyForwarder(CustomizerWithActionsPanel aContainerWithActionsPanel) {
    container = aContainerWithActionsPanel;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    container.firePropertyChange(evt.getPropertyName(), evt.getOldValue(),
                                 evt.getNewValue());
  }
}
