/*
 * Text field editing a Double property shown with the environment's default altitude format. A
 * listener on the environment swaps in the current default altitude format, keeping the field's
 * value, when the event name matches the altitude format or the user altitude unit, compared
 * case-insensitively; other environment property changes are ignored.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;

public class AltitudeFormatProperty extends PropertyTextField {

  public AltitudeFormatProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, double aDefaultValue ) {
    super( aProperties, aPropertyName, aDefaultValue, aLucyEnv.getDefaultAltitudeFormat(), Double.class, aLucyEnv );
    aLucyEnv.addPropertyChangeListener( new AltitudeFormatListener( aLucyEnv, this ) );
  }

  private static class AltitudeFormatListener extends WeakPropertyChangeListener {

    public AltitudeFormatListener( ILcyLucyEnv aLucyEnv, PropertyTextField aPanel ) {
      super( aLucyEnv, aPanel );
    }

    public void updateFormat( PropertyTextField aToModify, PropertyChangeEvent aEvent ) {
      if ( "defaultAltitudeFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ||
           "defaultUserAltitudeUnit".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        // The current value is passed along so the same number is shown again in the new format.
        aToModify.setFormat( getLucyEnv().getDefaultAltitudeFormat(), aToModify.getValue() );
      }
    }

    @Override
    public void propertyChangeImpl( Object aSource, PropertyChangeEvent aEvent ) {
      // The source handed in is cast to the text field whose format gets replaced.
      updateFormat( (PropertyTextField) aSource, aEvent );
    }
  }
}
