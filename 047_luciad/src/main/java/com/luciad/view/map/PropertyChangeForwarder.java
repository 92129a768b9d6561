/*
 * Relays each property change from an XY grid layer's painter delegate to that layer's own
 * listeners.
 */
package com.luciad.view.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeForwarder implements PropertyChangeListener {
  final XYGridLayer owner;

  PropertyChangeForwarder( XYGridLayer aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    // The event is re-fired with the layer as source, and is dropped when old and new values are
    // equal and non-null.
    owner.changeSupport.firePropertyChange( evt.getPropertyName(), evt.getOldValue(), evt.getNewValue() );
  }
}
