package com.luciad.lucy.map.asynchronous;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays property change events to all listeners of the undoable wrapper.
 *
 */
class PropertyChangeRelay implements PropertyChangeListener {

  UndoableWrapper owner;

  PropertyChangeRelay(UndoableWrapper undoable) {
    super();
    owner = undoable;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // The relayed event gets the wrapper as source, while name and values are kept.
    owner.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
  }
}
