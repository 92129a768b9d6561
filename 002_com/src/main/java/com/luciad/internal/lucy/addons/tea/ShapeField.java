/*
 * Binds an ILcdPoint property to a text field whose parsing and display are handled by a
 * PointFormat configured from the environment's defaults.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.format2.PointFormat;
import com.luciad.internal.lucy.gui.binding.PropertyTextField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

/**
 * Formatted text field to enter point values.
 */
public class ShapeField extends PropertyTextField {

  public ShapeField(ILcyLucyEnv env, ALcyProperties properties, String propertyName, ILcdPoint defaultValue) {
    super(properties, propertyName, defaultValue, createModel(env), ILcdPoint.class, env);
    env.addPropertyChangeListener(new TreeNodeModelFactory(env, this));
  }

  /**
   * Takes the model reference and lon/lat point format from env, and uses the geodetic reference
   * from TerrainAltitudeProviders as the format's default reference. A new format is built for
   * each field constructed.
   */
  static PointFormat createModel(ILcyLucyEnv env) {
    PointFormat model = new PointFormat();
    model.setModelReference(env.getDefaultModelReference());
    model.setLatLonFormat(env.getDefaultLonLatPointFormat());
    model.setDefaultReference((ILcdModelReference) TerrainAltitudeProviders.GEODETIC_REFERENCE);
    return model;
  }
}
