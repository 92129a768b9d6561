/*
 * Relays every property change reported to it to its SafeGuardFormatBar owner, re-firing the event
 * with the same name, old value and new value so that listeners on the owner see the wrapped bar's
 * changes.
 */
package com.luciad.lucy.format.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {
  final SafeGuardFormatBar owner;

  PropertyChangeForwarder(SafeGuardFormatBar aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    owner.firePropertyChange(aPropertyChangeEvent.getPropertyName(), aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
  }
}
