package com.luciad.lucy.map.asynchronous;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards all events of the wrapped panel, except "changesValid" events whose
 * new value differs from the current valid state of the owner.
 *
 */
class ValidityChangeForwarder implements PropertyChangeListener {

  AsynchronousEditPanel owner;

  ValidityChangeForwarder(AsynchronousEditPanel owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // A "changesValid" event is dropped when its new value disagrees with the owner's own
    // isChangesValid(). Every other event, and agreeing validity events, are re-fired through the
    // owner.
    if ("changesValid".equals(evt.getPropertyName()) && ((Boolean) evt.getNewValue()).booleanValue() != owner.isChangesValid()) {
      return;
    }
    // forward the event
    owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
