package com.luciad.internal.lucy.gui.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener that forwards property change events to the owning DelegatingPanel.
 */
class PropertyChangeForwarder implements PropertyChangeListener {
  final DelegatingPanel owner;

  PropertyChangeForwarder(DelegatingPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Re-fires the event from the owner; the property name, old value and new value are passed on
    // unchanged.
    owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
