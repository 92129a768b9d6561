/*
 * Text field editing an ILcdPoint property through a ModelPointFormat built from the environment's
 * default model reference and lon-lat point format, with the geodetic reference from TeaSettings
 * as program reference. Because both environment settings are copied into the format when it is
 * built, a listener builds a whole new format, keeping the field's value, when either of them
 * changes on the environment.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.internal.lucy.text.ModelPointFormat;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.beans.PropertyChangeEvent;

public class LonLatPointFormatProperty extends PropertyTextField {

  public LonLatPointFormatProperty( ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, ILcdPoint aDefaultValue ) {
    super( aProperties, aPropertyName, aDefaultValue,
           createPointFormat( aLucyEnv ), ILcdPoint.class, aLucyEnv );
    aLucyEnv.addPropertyChangeListener( new PointFormatListener( aLucyEnv, this ) );
  }

  /**
   * Builds a new format on each call from the environment's current defaults, so it serves both
   * the constructor and the refresh.
   */
  private static ModelPointFormat createPointFormat( ILcyLucyEnv aLucy_env ) {
    ModelPointFormat point_format = new ModelPointFormat();
    point_format.setDisplayReference( aLucy_env.getDefaultModelReference() );
    point_format.setLonLatPointFormat( aLucy_env.getDefaultLonLatPointFormat() );
    // The constant is cast, so it must be an ILcdModelReference or this throws ClassCastException.
    point_format.setDefaultProgramReference( (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE );
    return point_format;
  }

  private static class PointFormatListener extends WeakPropertyChangeListener {

    public PointFormatListener( ILcyLucyEnv aLucyEnv, PropertyTextField aPanel ) {
      super( aLucyEnv, aPanel );
    }

    public void updateFormat( PropertyTextField aToModify, PropertyChangeEvent aEvent ) {
      if ( "defaultLonLatPointFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ||
           "defaultModelReference".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        aToModify.setFormat( createPointFormat( getLucyEnv() ), aToModify.getValue() );
      }
    }

    @Override
    public void propertyChangeImpl( Object aSource, PropertyChangeEvent aEvent ) {
      updateFormat( (PropertyTextField) aSource, aEvent );
    }
  }
}
