/*
 * Re-fires on the owning UtmOptionsPanel only those grid-customizer property changes whose name is
 * null. It sends null name and values, which by PropertyChangeEvent convention means an
 * unspecified change.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RefreshListener implements PropertyChangeListener {

  final UtmOptionsPanel owner;

  RefreshListener(UtmOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( aEvent.getPropertyName() == null ) {
      owner.firePropertyChange( null, null, null );
    }
  }
}
