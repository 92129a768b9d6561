/*
 * Keeps a PropertyAngleControl's angle format in step with the environment's default azimuth
 * format whenever that property changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class AzimuthFormatListener extends WeakPropertyListener {

  public AzimuthFormatListener( ILcyLucyEnv aLucyEnv, PropertyAngleControl aObject ) {
    super( aLucyEnv, aObject );
  }

  public void onPropertyChanged( PropertyAngleControl aObject, PropertyChangeEvent ev ) {
    PropertyAngleControl control = aObject;
    // The property name matches without regard to case, and the new format is read from the
    // environment rather than from the event.
    if( "defaultAzimuthFormat".equalsIgnoreCase( ev.getPropertyName() ) ) {
      control.setFormat( getLucyEnv().getDefaultAzimuthFormat() );
    }
  }

  @Override
  public void propertyChangeImpl( Object aObject, PropertyChangeEvent ev ) {
    onPropertyChanged( (PropertyAngleControl) aObject, ev );
  }
}
