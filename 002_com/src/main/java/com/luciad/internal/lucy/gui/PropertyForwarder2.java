/*
 * Re-fires every property change of the inner color editor as a change of the ColorPickerPanel
 * itself, keeping the name and both values.
 */
package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder2 implements PropertyChangeListener {

  final ColorPickerPanel owner;

  PropertyForwarder2(ColorPickerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aE) {
    owner.firePropertyChange(aE.getPropertyName(), aE.getOldValue(), aE.getNewValue());
  }

}
