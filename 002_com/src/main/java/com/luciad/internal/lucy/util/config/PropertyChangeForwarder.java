/*
 * Re-fires change events from a backing store on its owning FilteredPropertyView, renamed to the
 * view's keys.
 */
package com.luciad.internal.lucy.util.config;

import com.luciad.internal.util.InternalListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events from backing store to the containing store
 */
class PropertyChangeForwarder implements InternalListener, PropertyChangeListener {

  final FilteredPropertyView owner;

  PropertyChangeForwarder(FilteredPropertyView aFilteredMasterView) {
    owner = aFilteredMasterView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    String key = aEvent.getPropertyName();
    // A null name marks a change that is not tied to one key, so it is passed on unfiltered.
    if (key == null) {
      owner.firePropertyChange(key, aEvent.getOldValue(), aEvent.getNewValue());
    } else if (owner.keyFilter.accept(key)) {
      owner.firePropertyChange((String) owner.externalKeyMorph.morph(key), aEvent.getOldValue(), aEvent.getNewValue());
    }
  }
}
