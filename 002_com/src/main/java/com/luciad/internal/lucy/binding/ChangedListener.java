package com.luciad.internal.lucy.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Marks the binding model as changed when a listened property changes.
 */
class ChangedListener implements PropertyChangeListener {

  final BindingModel bindingModel;

  ChangedListener(BindingModel bindingModel) {
    this.bindingModel = bindingModel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Any other property marks the model changed. A CHANGED event does so only when its new value
    // is true, so a reported reset does not set the flag.
    if (!BindingModel.CHANGED.equals(e.getPropertyName()) ||
        (Boolean) e.getNewValue()) {
      bindingModel.setChanged(true);
    }
  }
}
