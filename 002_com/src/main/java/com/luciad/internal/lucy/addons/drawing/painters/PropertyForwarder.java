/*
 * Re-fires each property change from a wrapped painter or editor through the owning
 * DrawingPainter's changeSupport, keeping the name and the old and new values.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {
  final DrawingPainter owner;

  PropertyForwarder(DrawingPainter owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    owner.changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
