/*
 * Passes changes of the "numberOfCachedBackgroundLayers" property to the owner's
 * updateCachedLayerCount, using the event's old value as an Integer. Other properties are ignored.
 */
package com.luciad.internal.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class CachedLayersListener implements PropertyChangeListener {
  final LayerController owner;

  CachedLayersListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    if ( "numberOfCachedBackgroundLayers".equals( aEvent.getPropertyName() ) ) {
      owner.updateCachedLayerCount( (Integer) aEvent.getOldValue() );
    }
  }
}
