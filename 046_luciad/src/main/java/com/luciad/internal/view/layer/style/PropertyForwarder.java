/*
 * Re-fires each property change from the painter factory as the owning cache's own event, copying
 * the name, old value and new value unchanged.
 */
package com.luciad.internal.view.layer.style;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {

  final RasterPainterCache owner;

  PropertyForwarder(RasterPainterCache owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
