package com.luciad.lucy.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
* Forwards a property change event to change listeners listening to this object.
*/
class PropertyForwarder implements PropertyChangeListener {

  final BaseAction owner;

  PropertyForwarder( BaseAction aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only the name and the old and new values pass on; the listeners of the owner receive them.
    owner.changeSupport.firePropertyChange(aEvent.getPropertyName(),
        aEvent.getOldValue(), aEvent.getNewValue());
  }
}
