/*
 * Holds one highlighted value and notifies registered listeners through the "highlightedValue"
 * property whenever it is replaced.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class HighlightModel {
  private Object highlightedValue;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public Object getHighlightedValue() {
    return highlightedValue;
  }

  public void setHighlightedValue(Object aHighlightedValue) {
    Object oldValue = highlightedValue;
    this.highlightedValue = aHighlightedValue;
    // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
    // setting the same value twice notifies once, while null over null still fires.
    changeSupport.firePropertyChange("highlightedValue", oldValue, aHighlightedValue);
  }
}
