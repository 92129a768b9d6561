/*
 * Relays every property change event it receives, unchanged, to the owner layer's listeners
 * through its changeSupport.
 */
package com.luciad.lucy.addons.vertical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangeForwarder implements PropertyChangeListener {

  final VerticalProfileLayer owner;

  ChangeForwarder(VerticalProfileLayer aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.changeSupport.firePropertyChange(aEvent);
  }
}
