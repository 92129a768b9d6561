/*
 * Text field editing a Double azimuth property in degrees, while the environment's default azimuth
 * format receives the value in radians. toDisplayValue and toPropertyValue convert between the
 * two, and a listener on the environment replaces the format, keeping the field's value, when the
 * default azimuth format changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;

/**
 * A property panel for the azimuth
 */
public class AzimuthFormatProperty extends PropertyTextField {

  public AzimuthFormatProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, double aDefaultValue ) {
    super( aProperties, aPropertyName, aDefaultValue,
           aLucyEnv.getDefaultAzimuthFormat(), Double.class, aLucyEnv );
    aLucyEnv.addPropertyChangeListener( new AzimuthFormatListener( aLucyEnv, this ) );
  }

  /// function to convert property to display
  @Override
  public Object toDisplayValue( Object aPropertyObject ) {
    // A stored 90.0 becomes about 1.5708 for the format.
    return Math.toRadians( ( (Number) aPropertyObject ).doubleValue() );
  }

  /// function to convert display to property
  @Override
  public Object toPropertyValue( Object aFormatObject ) {
    // Inverse of toDisplayValue, so a round trip gives back the stored degrees up to rounding;
    // e.g. 1.5708 gives about 90.0.
    return Math.toDegrees( ( (Number) aFormatObject ).doubleValue() );
  }
  //---------------------------------------- inner classes------------------------------------------------

  private static class AzimuthFormatListener extends WeakPropertyChangeListener {

    public AzimuthFormatListener( ILcyLucyEnv aLucyEnv, PropertyTextField aPanel ) {
      super( aLucyEnv, aPanel );
    }

    public void updateFormat( PropertyTextField aToModify, PropertyChangeEvent aEvent ) {
      // Unlike the altitude and distance fields, no unit property triggers a refresh here.
      if ( "defaultAzimuthFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        aToModify.setFormat( getLucyEnv().getDefaultAzimuthFormat(), aToModify.getValue() );
      }
    }

    @Override
    public void propertyChangeImpl( Object aSource, PropertyChangeEvent aEvent ) {
      updateFormat( (PropertyTextField) aSource, aEvent );
    }
  }
}
