/*
 * A slider for an Integer property. The constructors build an integer scale and pass it, with the
 * default value and the optional enabled key, to PropertySlider, which does the binding.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * IntegerSlider is a slider that is linked to property of
 * type 'Integer'
 */
public class IntegerSlider extends PropertySlider<Integer> {

  private static NumberConverter<Integer> createScale(int aMin, int aMax) {
    NumberConverter<Integer> scale = SliderModelFactory.intRangeModel(Math.min(aMin, aMax), Math.max(aMin, aMax));

    // A min above max gives a reversed scale over the sorted range, e.g. (10, 0) builds 0..10 and
    // then flips it.
    if (aMax < aMin) {
      scale = SliderModelFactory.reversed(scale);
    }
    return scale;
  }

  public IntegerSlider(ALcyProperties aProperties, String aPropertyName, int aMin, int aMax, int aDefault) {
    this(aProperties, aPropertyName, aMin, aMax, aDefault, null);
  }

  public IntegerSlider(ALcyProperties aProperties, String aPropertyName, int aMin, int aMax, int aDefault, String aEnabledProperty) {
    super(createScale(aMin, aMax), aProperties, aPropertyName, aEnabledProperty, aDefault);
  }
}
