/*
 * Re-fires each property change it receives on the owning action with the same name, old value and
 * new value.
 */
package com.luciad.lucy.map.actions.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {
  final LightspeedControllerAction owner;

  PropertyForwarder(LightspeedControllerAction aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
  }
}
