package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.properties.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Formatted text field to enter distance values, that will be
 * automatically updated when preferences change.
 */
public class DistanceField extends PropertyTextField {

  /**
   * Create a distance field, linked to the given property of the given properties object.
   *
   * @param env          the global properties, used to determine the current settings.
   * @param properties   the properties to store the field value in.
   * @param propertyName the name of the property in which to store the field value.
   * @param defaultValue the default value in case the property could not be read.
   */
  public DistanceField(ILcyLucyEnv env, ALcyProperties properties, String propertyName, double defaultValue) {
    // Uses the coordinate settings as the format. DistanceFormatListener replaces it when the
    // distance preferences change.
    super(properties, propertyName, defaultValue, env.getDefaultDistanceFormat(), Double.class, env);

    // Registered on the environment, which may outlive this field. The listener class is a weak
    // property listener.
    env.addPropertyChangeListener(new DistanceFormatListener(env, this));
  }
}
