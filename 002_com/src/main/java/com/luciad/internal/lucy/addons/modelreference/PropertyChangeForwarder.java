/*
 * Re-fires each property change heard from a wrapped customizer on the owning CustomizerCardPanel,
 * keeping the property name and the old and new values.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {

  final CustomizerCardPanel owner;

  PropertyChangeForwarder(CustomizerCardPanel owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    owner.firePropertyChange( aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue() );
  }
}
