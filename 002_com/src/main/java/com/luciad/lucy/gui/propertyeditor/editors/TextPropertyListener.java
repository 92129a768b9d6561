/*
 * Drives a TextCustomizerPanel from its field's property events: validContent sets the panel's
 * validity from the event's Boolean, and value flags that the held value changed. Other properties
 * are ignored.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PropertyChangeListener that forwards content validity and value changes to a
 * {@link TextCustomizerPanel}.
 */
class TextPropertyListener implements PropertyChangeListener {

  final TextCustomizerPanel panel;

  TextPropertyListener(TextCustomizerPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("validContent".equals(aEvent.getPropertyName())) {
      panel.setChangesValid((Boolean) aEvent.getNewValue());
    } else if ("value".equals(aEvent.getPropertyName())) {
      panel.setValueChanged(true);
    }
  }
}
