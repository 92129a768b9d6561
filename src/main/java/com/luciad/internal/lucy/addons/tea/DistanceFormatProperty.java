/*
 * Text field editing a Double property shown with the environment's default distance format. A
 * listener on the environment replaces the format with the current default distance format,
 * keeping the field's value, when the event name matches the distance format or the user distance
 * unit, compared case-insensitively.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;

public class DistanceFormatProperty extends PropertyTextField {

  public DistanceFormatProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, double aDefaultValue ) {
    super( aProperties, aPropertyName, aDefaultValue,
           aLucyEnv.getDefaultDistanceFormat(), Double.class, aLucyEnv );
    aLucyEnv.addPropertyChangeListener( new DistanceFormatListener( aLucyEnv, this ) );
  }

  private static class DistanceFormatListener extends WeakPropertyChangeListener {

    public DistanceFormatListener( ILcyLucyEnv aLucyEnv, PropertyTextField aPanel ) {
      super( aLucyEnv, aPanel );
    }

    public void updateFormat( PropertyTextField aToModify, PropertyChangeEvent aEvent ) {
      if ( "defaultDistanceFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ||
           "defaultUserDistanceUnit".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        // The value is read before the swap so the same number is kept and only rendered anew.
        aToModify.setFormat( getLucyEnv().getDefaultDistanceFormat(), aToModify.getValue() );
      }
    }

    @Override
    public void propertyChangeImpl( Object aSource, PropertyChangeEvent aEvent ) {
      updateFormat( (PropertyTextField) aSource, aEvent );
    }
  }
}
