/*
 * Binds an AngleInputPanel to one double property. The constructor loads the stored angle, and two
 * listeners then copy changes in each direction; each listener detaches the other while it writes,
 * so updates don't loop. The angle format follows the environment's default azimuth format through
 * an AzimuthFormatListener. As a PropertyEditor2 it reports the single property key as both key
 * prefix and storage key, with no hidden keys.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.anglecontrol.AngleInputPanel;
import com.luciad.internal.lucy.gui.anglecontrol.ControlType;
import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 * A GUI component that edits an angle stored in properties.
 */
public class PropertyAngleControl extends AngleInputPanel implements PropertyEditor2 {
  final ALcyProperties properties;
  final String propertyKey;
  final double defaultAngle;
  /**
   * Both listeners are built in field initializers from this; they only store the reference, so it
   * doesn't matter that properties is not yet assigned.
   */
  final AnglePropertyListener propertyListener = new AnglePropertyListener( this );
  final AngleChangeListener changeListener = new AngleChangeListener( this );
  /**
   * When false, changes made while the control is adjusting are not written to the property.
   */
  final boolean updateWhileAdjusting;

  public PropertyAngleControl( ILcyLucyEnv aLucyEnv,
                               ALcyProperties aProperties,
                               String aPropertyKey,
                               double aDefaultAngle,
                               String aLabel,
                               ControlType aType, double aLowerBound, double aUpperBound ) {
    // Defaults to writing the property only after adjusting ends.
    this( aLucyEnv, aProperties, aPropertyKey, aDefaultAngle, aLabel, aType, aLowerBound, aUpperBound, false );
  }

  public PropertyAngleControl( ILcyLucyEnv aLucyEnv,
                               ALcyProperties aProperties,
                               String aPropertyKey,
                               double aDefaultAngle,
                               String aLabel,
                               ControlType aType, double aLowerBound, double aUpperBound,
                               boolean aUpdateWhileAdjusting ) {
    super( aLabel, aType, aLowerBound, aUpperBound , aLucyEnv);
    updateWhileAdjusting = aUpdateWhileAdjusting;
    setFormat( aLucyEnv.getDefaultAzimuthFormat() );
    aLucyEnv.addPropertyChangeListener( new AzimuthFormatListener( aLucyEnv, this ) );

    properties = aProperties;
    propertyKey = aPropertyKey;
    defaultAngle = aDefaultAngle;
    // The initial angle is set before changeListener is added, so loading the value doesn't write
    // it straight back.
    setAngle( aProperties.getDouble( aPropertyKey, aDefaultAngle ) );
    aProperties.addPropertyChangeListener( aPropertyKey, propertyListener );
    addChangeListener( changeListener );
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return new String[]{ propertyKey };
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public String[] getHiddenKeys() {
    return new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{ propertyKey };
  }
}
