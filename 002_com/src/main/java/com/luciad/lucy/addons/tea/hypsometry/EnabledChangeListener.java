package com.luciad.lucy.addons.tea.hypsometry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for changes of the "enabled" property and passes the new value to the owning shape action.
 */
class EnabledChangeListener implements PropertyChangeListener {
  final HypsometryShapeAction owner;

  EnabledChangeListener(HypsometryShapeAction owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Reacts only to "enabled". The new value must be a non-null Boolean, or the cast and unboxing
    // throw.
    if ("enabled".equals(event.getPropertyName())) {
      owner.setShapeActionUsable(((Boolean) event.getNewValue()).booleanValue());
    }
  }
}
