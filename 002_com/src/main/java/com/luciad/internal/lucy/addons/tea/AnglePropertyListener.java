/*
 * Pushes property changes back into a PropertyAngleControl, holding the control only weakly so
 * this listener doesn't keep it alive.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class AnglePropertyListener implements PropertyChangeListener {

  private WeakReference<PropertyAngleControl> ownerRef = null;

  public AnglePropertyListener( PropertyAngleControl aOwner ) {
    ownerRef = new WeakReference<PropertyAngleControl>( aOwner );
  }

  @Override
  public void propertyChange( PropertyChangeEvent ev ) {
    PropertyAngleControl owner = ownerRef.get();
    if ( owner == null ) {
      // The owner was collected, so the listener unregisters itself for this property name from
      // the event source, which is assumed to be an ALcyProperties.
      ALcyProperties properties = ( ALcyProperties ) ev.getSource();
      properties.removePropertyChangeListener( ev.getPropertyName(), AnglePropertyListener.this );
    }
    else {
      // The change listener is removed around setAngle so the update isn't written back; the value
      // is reread from the properties, falling back to defaultAngle.
      owner.removeChangeListener( owner.changeListener );
      owner.setAngle( owner.properties.getDouble( ev.getPropertyName(), owner.defaultAngle ) );
      owner.addChangeListener( owner.changeListener );
    }
  }
}
