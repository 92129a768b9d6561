/*
 * Relays every property change it receives to the listeners of the owning RasterTilePainter.
 */
package com.luciad.earth.painter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyForwarder implements PropertyChangeListener {

  final RasterTilePainter owner;

  PropertyForwarder( RasterTilePainter aOwner ) {
    owner = aOwner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent event ) {
    // The event is rebuilt with the owner as its source, so listeners see the painter rather than
    // the original sender.
    owner.firePropertyChangeEvent( new PropertyChangeEvent( owner, event.getPropertyName(), event.getOldValue(), event.getNewValue() ) );
  }
}
