package com.luciad.internal.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a property change listener that propagates the property change
 * events to the fontPickPanel.
 *
 */
class PropertyForwarder implements PropertyChangeListener{

  private final FontPickPanel fontPickPanel;

  PropertyForwarder(FontPickPanel aFontPickPanel) {
    fontPickPanel = aFontPickPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // The event is re-fired with the same name and values; equal or both-null old and new values
    // are dropped by the firing logic.
    fontPickPanel.firePropertyChange(aPropertyChangeEvent.getPropertyName(),
                                     aPropertyChangeEvent.getOldValue(),
                                     aPropertyChangeEvent.getNewValue());
  }
}
