/*
 * Re-fires each property change event it receives through the owning CompositeTileSelector's
 * listeners, keeping the same name and the same old and new values.
 */
package com.luciad.internal.view.tilecache;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {
  final CompositeTileSelector owner;

  PropertyForwarder(CompositeTileSelector aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.changes.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
  }
}
