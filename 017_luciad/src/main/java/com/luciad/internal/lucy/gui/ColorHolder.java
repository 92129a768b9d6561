/*
 * Holds one mutable Color and tells registered PropertyChangeListeners about each change through a
 * PropertyChangeSupport, under the property name "color".
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

final class ColorHolder {
  private Color color;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public ColorHolder(Color aInitialColor) {
    color = aInitialColor;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public void setColor(Color aColor) {
    Color oldColor = getColor();
    color = aColor;
    // The old value is read before the field is overwritten. PropertyChangeSupport sends no event
    // when the old and new values are equal and non-null, so setting the same color notifies no
    // one.
    fPropertyChangeSupport.firePropertyChange("color", oldColor, getColor());
  }

  public Color getColor() {
    return color;
  }
}
