/*
 * Binds a double azimuth property to a text field that uses the environment's default azimuth
 * format, and converts degrees in the property to radians in the field and back. A listener on the
 * environment refreshes the format when the azimuth format preference changes.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Formatted text field to enter azimuth values; the property holds degrees,
 * the field works with radians.
 */
public class AzimuthField extends PropertyTextField {

  public AzimuthField(ILcyLucyEnv env, ALcyProperties properties, String propertyName, double defaultValue) {
    super(properties, propertyName, defaultValue, env.getDefaultAzimuthFormat(), Double.class, env);
    env.addPropertyChangeListener(new AzimuthFormatPropertyListener(env, this));
  }

  @Override
  public Object toDisplayValue(Object o) {
    // A stored 90 is shown as about 1.5708. Any value that is not a Number fails the cast.
    return Math.toRadians(((Number) o).doubleValue());
  }

  @Override
  public Object toPropertyValue(Object o) {
    return Math.toDegrees(((Number) o).doubleValue());
  }
}
