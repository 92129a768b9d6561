package com.luciad.internal.lucy.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards buffering state changes of a buffered model to the binding model.
 */
class BufferingListener implements PropertyChangeListener {

  final BindingModel bindingModel;

  BufferingListener(BindingModel bindingModel) {
    this.bindingModel = bindingModel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Registered only for BUFFERING events, whose new value is unboxed here. A null new value
    // would throw NullPointerException.
    bindingModel.updateBuffering((Boolean) e.getNewValue());
  }
}
