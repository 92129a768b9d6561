/*
 * Binds a floating point property to a slider through a NumericScale. The public constructor
 * builds a linear mapping, and createSlider builds an exponential one. Both go through the private
 * constructor into PropertySlider, which holds the property, the default and the optional enabling
 * boolean. The factory methods preset the ranges and tick labels for common scale factor and
 * opacity sliders.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.gui.NumericScale;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A slider bound to a floating point property, such as an opacity, a brightness or a size. The
 * slider positions are mapped onto the value range of the property by a {@link NumericScale}
 * (linear, or exponential for {@link #createSlider}). The slider shows the property value, and
 * moving it stores the new value. An optional boolean property enables or disables the slider (a
 * missing one means enabled).
 * <p>
 * A property that already holds a <code>Float</code> is written back as a float, any other value
 * as a double (see {@link PropertySlider}).
 */
public class DoublePropertySlider extends PropertySlider<Double> {

  /**
   * Creates a slider with a linear mapping of the given range.
   *
   * @param aProperties          the properties that hold the value
   * @param aPropertyName        the key of the value
   * @param aMinimum             the smallest value
   * @param aMaximum             the largest value
   * @param aDefaultValue        the value used when the properties hold none
   * @param aEnabledPropertyName the key of the boolean that enables this slider, or null
   */
  public DoublePropertySlider(ALcyProperties aProperties, String aPropertyName, double aMinimum, double aMaximum,
                              double aDefaultValue, String aEnabledPropertyName) {
    // A linear mapping of the range: with 0 to 2, the middle of the slider is 1.
    this(aProperties, aPropertyName, SliderMappings.linearMapping(aMinimum, aMaximum), aDefaultValue, aEnabledPropertyName);
  }

  private DoublePropertySlider(ALcyProperties aProperties, String aPropertyName, NumericScale<Double> aScale,
                               double aDefaultValue, String aEnabledPropertyName) {
    // PropertySlider receives the scale first and the default value last, unlike this class's
    // public order.
    super(aScale, aProperties, aPropertyName, aEnabledPropertyName, aDefaultValue);
  }

  /**
   * Creates a slider whose positions map exponentially onto the given range: the larger the
   * hockey stick factor, the more of the slider is spent on the low end of the range.
   */
  public static DoublePropertySlider createSlider(ALcyProperties aProperties, String aPropertyName, double aMinimum,
                                                  double aMaximum, double aDefaultValue, String aEnabledPropertyName,
                                                  double aHockeyStickFactor) {
    // The hockey stick factor goes to SliderMappings.exponentialMapping and only affects how
    // positions are spread over the range, not its ends.
    return new DoublePropertySlider(aProperties, aPropertyName,
                                    SliderMappings.exponentialMapping(aMinimum, aMaximum, aHockeyStickFactor),
                                    aDefaultValue, aEnabledPropertyName);
  }

  /**
   * Creates a slider for a scale factor (such as a brightness or a contrast) from 0 to 2, where 1
   * leaves the original unchanged.
   */
  public static DoublePropertySlider createScaleSlider(ALcyProperties aProperties, String aPropertyName) {
    // A null enabling key means the slider is never disabled by a property.
    return createScaleSlider(aProperties, aPropertyName, null);
  }

  /**
   * Creates a scale factor slider as above, enabled by the given boolean property (null: always enabled).
   */
  public static DoublePropertySlider createScaleSlider(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName) {
    // The range is 0 to 2 with default 1, so a property with no value shows as unchanged (100%).
    DoublePropertySlider result = new DoublePropertySlider(aProperties, aPropertyName, 0.0, 2.0, 1.0, aEnabledPropertyName);
    // The ends read "0%" and "200%". Ticks are spaced 0.25 and 0.5 in property units, giving major
    // ticks at 0, 0.5, 1, 1.5 and 2, with no snapping.
    result.setTickLabels("0%", "200%", 0.25, 0.5, false);
    // An extra label marks the neutral value 1.0 in the middle of the slider.
    result.addTickLabel("100%", 1.0);
    return result;
  }

  /**
   * Creates a slider for an opacity from 0 (fully transparent) to 1 (opaque).
   */
  public static DoublePropertySlider createOpacitySlider(ALcyProperties aProperties, String aPropertyName) {
    // A null enabling key means the slider is never disabled by a property.
    return createOpacitySlider(aProperties, aPropertyName, null);
  }

  /**
   * Creates an opacity slider as above, enabled by the given boolean property (null: always enabled).
   */
  public static DoublePropertySlider createOpacitySlider(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName) {
    // The default is 1.0, so a property with no value shows as fully opaque.
    DoublePropertySlider result = new DoublePropertySlider(aProperties, aPropertyName, 0.0, 1.0, 1.0, aEnabledPropertyName);
    // Ticks are spaced 0.125 and 0.25, giving major ticks at 0, 0.25, 0.5, 0.75 and 1, with no
    // snapping.
    result.setTickLabels("0%", "100%", 0.125, 0.25, false);
    return result;
  }

}
