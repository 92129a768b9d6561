/*
 * Re-fires each property change it receives through the owning registry, keeping the property name
 * and the old and new values.
 */
package com.luciad.internal.lucy.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {
  final MapComponentRegistry owner;

  PropertyChangeForwarder(MapComponentRegistry aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
  }
}
