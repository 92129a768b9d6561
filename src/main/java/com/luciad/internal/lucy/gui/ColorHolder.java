/*
 * Holds one Color and notifies registered listeners with a "color" property change from setColor.
 * PropertyChangeSupport skips the event when old and new are equal and non-null.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Property support for ColorChooser properties.
 */
final class ColorHolder {
  private Color color;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public ColorHolder(Color color) {
    this.color = color;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public void setColor(Color newColor) {
    // Old value is read before assignment so listeners receive the previous color.
    Color oldColor = getColor();
    color = newColor;
    Color color = getColor();
    changeSupport.firePropertyChange("color", oldColor, color);
  }

  public Color getColor() {
    return color;
  }  
}
