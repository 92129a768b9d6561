package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Formatted text field to enter altitude values. This specifies the
 * initial format, however the format will be updated
 * automatically when the user changes the preference settings.
 */
public class AltitudeFormatField extends PropertyTextField {

  /**
   * Create an altitude field, linked to the given property of the given properties object.
   *
   * @param env          the global properties, used to determine the current settings.
   * @param properties   the properties to store the field value in.
   * @param propertyName the name of the property in which to store the field value.
   * @param defaultValue the default value in case the property could not be read.
   */
  public AltitudeFormatField(ILcyLucyEnv env, ALcyProperties properties, String propertyName, double defaultValue) {
    // Starts with the environment's selection model as format. AltitudeFormatListener swaps it
    // when the altitude preferences change.
    super(properties, propertyName, defaultValue, env.getDefaultAltitudeFormat(), Double.class, env);

    // Registered on the environment, which may outlive this field. The listener class is a weak
    // property listener.
    env.addPropertyChangeListener(new AltitudeFormatListener(env, this));
  }
}
