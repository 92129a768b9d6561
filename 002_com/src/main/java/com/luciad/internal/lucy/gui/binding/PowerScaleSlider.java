/*
 * A slider for a Double property whose position maps to the value through SquarePowerScale over a
 * unit double range, so the value grows with the square of the slider position.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

public class PowerScaleSlider extends PropertySlider<Double>{

  private static final float TOLERANCE = 1E-4f;
  private static final float SCALE_FACTOR = 1E8f;
  private static final double UPPER_BOUND = 2;
  private static final float DEFAULT_STEP = 0.02f;

  private static NumberConverter<Double> createPowerScale() {
    NumberConverter<Double> scale = SliderModelFactory.doubleRangeModel(0, 1);
    return new SquarePowerScale(scale);
  }

  public PowerScaleSlider(ALcyProperties aProperties, String aPropertyName) {
    // The default is the value at slider position 0.1 on a second, identical scale; that works out
    // to about 20000.
    super(createPowerScale(), aProperties, aPropertyName, null, (Double) createPowerScale().fromDouble(0.1));
  }
}
