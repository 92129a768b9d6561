package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * DoubleSlider is a slider that is linked to property of
 * type 'Double'
 */
public class DoubleSlider extends PropertySlider<Double> {

  /**
   * Builds a linear model over the ordered range. When aMax is below aMin the model is reversed,
   * so a swapped pair is allowed; for example 1.0 and 0.0 give a reversed 0..1 model.
   */
  private static NumberConverter<Double> createScale(double aMin, double aMax) {
    NumberConverter<Double> scale = SliderModelFactory.doubleRangeModel(Math.min(aMin, aMax), Math.max(aMin, aMax));

    if (aMax < aMin) {
      scale = SliderModelFactory.reversed(scale);
    }
    return scale;
  }

  /**
   * Logarithmic variant. The bounds are ordered as well, but unlike the linear variant a swapped
   * pair is never reversed.
   */
  private static NumberConverter<Double> createScale(double aMin, double aMax, double aFactor) {
    return SliderModelFactory.logRangeModel(Math.min(aMin, aMax), Math.max(aMin, aMax), aFactor);
  }

  /**
   * aFactor is unboxed for the log model, so it must not be null.
   */
  public static PropertySlider<Double> createSlider(ALcyProperties aProperties,
                                                    String aPropertyName,
                                                    double aMin, double aMax,
                                                    double aDefault,
                                                    String aEnabledPropertyName, Double aFactor){
    return new PropertySlider<Double>(createScale(aMin, aMax, aFactor), aProperties, aPropertyName, aEnabledPropertyName, aDefault);
  }

  /**
   * Creates a slider for selecting a value between 0 and 1, linked to the given property key.
   *
   * @param aProperties   the {@link ALcyProperties} that holds the property described by <code>aPropertyName</code>
   * @param aPropertyName The property key linked to the slider value.
   * @return an instance of a slider for selecting a value between 0 and 1.
   */
  public static DoubleSlider createUnitSlider(ALcyProperties aProperties, String aPropertyName) {
    return createUnitSlider(aProperties, aPropertyName, null);
  }

  /**
   * An enabled flag can be added by using this method for the 3rd parameter.
   *
   * @param aProperties           the {@link ALcyProperties} that holds the property described by <code>aPropertyName</code>
   * @param aPropertyName         The property key linked to the slider value.
   * @param aEnabledPropertyName  The property key indicating whether this slider is enabled.
   * @return an instance of a slider for selecting a value between 0 and 1.
   */
  public static DoubleSlider createUnitSlider(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName){
    // The bounds are passed as 1.0 then 0.0, so createScale returns the reversed 0..1 model; the
    // default is 1.0.
    DoubleSlider slider = new DoubleSlider(aProperties, aPropertyName, 1.0, 0.0, 1.0, aEnabledPropertyName);
    slider.setRangeLabels("0%", "100%", 0.1, 0.5, false);
    return slider;
  }

  /**
   * Creates a slider for selecting a value between 0 and 2, linked to the given property key.
   *
   * @param aProperties           the {@link ALcyProperties} that holds the property described by <code>aPropertyName</code>
   * @param aPropertyName         The property key linked to the slider value.
   * @return an instance of a slider for selecting a value between 0 and 2.
   */
  public static DoubleSlider createDoubleRangeSlider(ALcyProperties aProperties, String aPropertyName) {
    return createDoubleRangeSlider(aProperties,aPropertyName,null);
  }

  /**
   * An enabled flag can be added by using this method for the 3rd parameter.
   *
   * @param aProperties           the {@link ALcyProperties} that holds the property described by <code>aPropertyName</code>
   * @param aPropertyName         The property key linked to the slider value.
   * @param aEnabledPropertyName  The property key indicating whether this slider is enabled.
   * @return an instance of a slider for selecting a value between 0 and 2.
   */
  public static DoubleSlider createDoubleRangeSlider(ALcyProperties aProperties, String aPropertyName, String aEnabledPropertyName){
    // Linear 0..2 range with default 1.0; the extra label marks that midpoint.
    DoubleSlider doubleSlider =  new DoubleSlider(aProperties, aPropertyName, 0, 2, 1.0, aEnabledPropertyName);
    doubleSlider.setRangeLabels( "0%", "200%", 0.2, 1.0, false );
    doubleSlider.addLabel( "100%", 1.0 );
    return doubleSlider;
  }

  public DoubleSlider(ALcyProperties aProperties, String aPropertyName, double aMin, double aMax, double aDefault) {
    this(aProperties, aPropertyName, aMin, aMax, aDefault, null);
  }

  /**
   * aMin may be larger than aMax; createScale then reverses the model.
   */
  public DoubleSlider(ALcyProperties aProperties, String aPropertyName, double aMin, double aMax, double aDefault, String aEnabledProperty) {
    super(createScale(aMin, aMax), aProperties, aPropertyName, aEnabledProperty, aDefault);
  }
}
