/*
 * Forwards every property change, whatever property changed, to the owning registry's
 * refreshHandles.
 */
package com.luciad.view.lightspeed.creation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyRefreshBridge implements PropertyChangeListener {
  final HandleRegistry owner;

  PropertyRefreshBridge( HandleRegistry aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent event ) {
    owner.refreshHandles();
  }
}
