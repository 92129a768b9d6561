package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.internal.lucy.util.Preconditions;

import java.util.List;

/**
 * Factory for creation of scales for slider components.
 *
 */
public final class SliderModelFactory {

  /**
   * Creates an integer range model with the given minimum and maximum value
   *
   * @param aMinimum the minimum value for the range model
   * @param aMaximum the maximum value for the range model; should be larger than the minimum value
   * @return an integer range model
   */
  public static NumberConverter<Integer> intRangeModel(int aMinimum, int aMaximum) {
    // Equal bounds are rejected too; only a strictly smaller minimum passes.
    Preconditions.checkTrue(aMinimum < aMaximum, "The minimum value should be smaller than the maximum value");
    return new IntegerSliderModel(aMinimum, aMaximum);
  }

  /**
   * Creates a uniform range model with the given minimum and maximum value
   * <p/>
   * The range covers the range from {<code>aMinimum</code>, <code>aMaximum</code>}. A trivial uniform
   * distribution is used: <code>slider_value = aMinimum + (index - index_min)/(index_max - index_min)*(aMaximum - aMinimum)</code>.
   *
   * @param aMinimum the minimum value for the range model
   * @param aMaximum the maximum value for the range model; should be larger than the minimum value
   * @return an uniform range model
   */
  public static NumberConverter<Double> doubleRangeModel(double aMinimum, double aMaximum) {
    // Short.MAX_VALUE * 2 + 1 is 65535 steps. For example, with bounds 0 to 10, index 13107 gives
    // fraction 0.2 and value 2.0.
    return linearModel(aMinimum, aMaximum, Short.MAX_VALUE * 2 + 1);
  }

  /**
   * Creates a non linear logarithmic range model with the given minimum and maximum value
   *
   * @param aMinimum the minimum value for the range model
   * @param aMaximum the maximum value for the range model; should be larger than the minimum value
   * @param aExp     the exponent used to map the linear range to the non linear range
   * @return an logarithmic range model
   */
  public static NumberConverter<Double> logRangeModel(double aMinimum, double aMaximum, double aExp) {
    // Uses the same 65535 steps as the linear model; aExp shapes the curve.
    return logarithmicModel(aMinimum, aMaximum, Short.MAX_VALUE * 2 + 1, aExp);
  }

  private static NumberConverter<Double> linearModel(double aMinimum, double aMaximum, int aSteps) {
    Preconditions.checkTrue(aMinimum < aMaximum, "The minimum value should be smaller than the maximum value");
    return new LinearSliderModel(aMinimum, aMaximum, aSteps);
  }

  private static NumberConverter<Double> logarithmicModel(double aMinimum, double aMaximum, int aSteps, double aExp) {
    Preconditions.checkTrue(aMinimum < aMaximum, "The minimum value should be smaller than the maximum value");
    return new LogarithmicSliderModel(aMinimum, aMaximum, aSteps, aExp);
  }

  /**
   * Returns an reverse ordered range model for a given model
   *
   * @param aScale the range model
   * @return the reverse ordered range model
   */
  public static <T extends Number> NumberConverter<T> reversed(NumberConverter<T> aScale) {
    // No bounds check happens here; only the checks made when the delegate was built apply.
    return new ReversedSliderModel(aScale);
  }

  /**
   * Returns a list range model for the given list
   *
   * @param values The list from which to build the range model. The values need to be arranged in ascending order.
   * @return The list range model
   */
  public static <T extends Number> NumberConverter<T> listModel(List<T> values, Class<T> valueType) {
    return new ListSliderModel(values, valueType);
  }
}
