/*
 * Re-formats one altitude field when the environment reports a change to the default altitude
 * format, the default user altitude unit, or an unnamed property, keeping the field's current
 * value.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.samples.lucy.g.w;
import com.luciad.lucy.d;

import java.beans.PropertyChangeEvent;

class AltitudeFormatListener extends com.luciad.internal.lucy.util.y {

  public AltitudeFormatListener( d lucyEnv, w altitudeField ) {
    super( lucyEnv, altitudeField );
  }

  public void updateFormat( w altitudeField, PropertyChangeEvent evt ) {
    // A null property name in a PropertyChangeEvent means several properties may have changed, so
    // it is treated as a possible format change too.
    if ( "defaultAltitudeFormat".equals( evt.getPropertyName() ) || "defaultUserAltitudeUnit".equals( evt.getPropertyName() ) || evt.getPropertyName() == null ) {
      altitudeField.setFormat( getLucyEnv().cuC(), altitudeField.getValue() );
    }
  }

  @Override
  public void propertyChangeImpl( Object object, PropertyChangeEvent evt ) {
    // The received object is cast to the field type, so this listener only works with the field
    // given to the constructor.
    updateFormat( (w) object, evt );
  }
}
