/*
 * Forwards each change of the source value model, with its old and new value, to the owner's
 * sourceValueChanged, which converts both and fires a value change.
 */
package com.luciad.internal.lucy.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for changes of the source value model
 */
class SourceListener implements PropertyChangeListener {

  final AbstractModelValue listener;

  SourceListener( AbstractModelValue listener ) {
    this.listener = listener;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aPropertyChangeEvent ) {
    listener.sourceValueChanged( aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue() );
  }
}
