/*
 * Marks the owning label panel invalid when the observed property's new value is an empty string,
 * and valid for any other string. Non-string or null values leave validity unchanged.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EmptyTextListener implements PropertyChangeListener {

  final AbstractLabelPanel owner;

  EmptyTextListener(AbstractLabelPanel panel) {
    owner = panel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object newValue = evt.getNewValue();
    if (newValue != null && newValue instanceof String) {
      owner.setChangesValid(!((String) newValue).isEmpty());
    }
  }
}
