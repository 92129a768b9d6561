/*
 * Relays every property change of a wrapped format bar to its GuardedFormatBar owner, so listeners
 * on the owner see the delegate's changes with the same name and values.
 */
package com.luciad.lucy.format;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FormatBarPropertyForwarder implements PropertyChangeListener {

  final GuardedFormatBar owner;

  FormatBarPropertyForwarder( GuardedFormatBar owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    owner.firePropertyChange( e.getPropertyName(), e.getOldValue(), e.getNewValue() );
  }
}
