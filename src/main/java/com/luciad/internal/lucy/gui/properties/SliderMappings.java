package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.gui.NumericScale;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.util.TLcdInterval;

import java.util.List;

public final class SliderMappings {

  /**
   * Slider positions equal the values themselves, and the check requires the minimum to lie
   * strictly below the maximum.
   */
  public static NumericScale<Integer> integerMapping(final int aMinValue, final int aMaxValue) {
    TLinCheck.checkTrue(aMinValue < aMaxValue, "The minimum value should be smaller than the maximum value");

    return new NumericScale() {
      private final TLcdInterval interval = new TLcdInterval(aMinValue, aMaxValue);

      @Override
      public double getValueAt(int aSliderValue) {
        return aSliderValue;
      }

      @Override
      public int indexOf(double aIntervalValue) {
        // intValue truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
        return new Double(aIntervalValue).intValue();
      }

      public Integer intervalToInteger(double aIntervalValue) {
        return new Double(aIntervalValue).intValue();
      }

      public double integerToInterval(Integer aPropertyValue) {
        return aPropertyValue;
      }

      @Override
      public TLcdInterval getInterval() {
        return interval;
      }

      @Override
      public Class<Integer> getNumberClass() {
        return Integer.class;
      }

      @Override
      public double toDouble(Number number) {
        return integerToInterval((Integer) number);
      }

      @Override
      public Number toNumber(double d) {
        return intervalToInteger(d);
      }
    };
  }

  public static NumericScale<Double> linearMapping(double aMinValue, double aMaxValue) {
    return linearMappingWithPrecision(aMinValue, aMaxValue, 0xFFFF);
  }

  /**
   * The factor sets how strongly the curve bends; see exponentialScale below for how it shapes the
   * values.
   */
  public static NumericScale<Double> exponentialMapping(double aMinValue, double aMaxValue, double aHockeyStickFactor) {
    return exponentialMappingWithPrecision(aMinValue, aMaxValue, 0xFFFF, aHockeyStickFactor);
  }

  private static NumericScale<Double> linearMappingWithPrecision(final double aMinValue, final double aMaxValue, final int aSliderPrecision) {
    TLinCheck.checkTrue(aMinValue < aMaxValue, "The minimum value should be smaller than the maximum value");

    return new NumericScale() {
      private final TLcdInterval interval = new TLcdInterval(aMinValue, aMaxValue);

      private final int sliderMinimum = 0;
      private final int sliderPrecision = aSliderPrecision;

      @Override
      public double getValueAt(int aSliderValue) {
        // With interval [0, 10], slider 32767 gives a fraction of about 0.49999 and a value of
        // about 4.9999.
        double fraction = (double) (aSliderValue - sliderMinimum) / (sliderPrecision - sliderMinimum);
        return interval.getMin() + fraction * (interval.getMax() - interval.getMin());
      }

      @Override
      public int indexOf(double aIntervalValue) {
        double fraction = (aIntervalValue - interval.getMin()) / (interval.getMax() - interval.getMin());
        // Truncation means a value of 5 in [0, 10] gives 32767.5, which becomes 32767. Values
        // outside the interval give positions outside 0..65535.
        return new Double(sliderMinimum + (fraction * (sliderPrecision - sliderMinimum))).intValue();
      }

      public Double intervalToDouble(double aIntervalValue) {
        return aIntervalValue;
      }

      public double doubleToInterval(Double aPropertyValue) {
        return aPropertyValue;
      }

      @Override
      public TLcdInterval getInterval() {
        return interval;
      }

      @Override
      public Class<Double> getNumberClass() {
        return Double.class;
      }

      @Override
      public double toDouble(Number number) {
        return doubleToInterval((Double) number);
      }

      @Override
      public Number toNumber(double d) {
        return intervalToDouble(d);
      }
    };
  }

  private static NumericScale<Double> exponentialMappingWithPrecision(final double aMinValue, final double aMaxValue, final int aSliderPrecision, final double aExaggeration) {
    TLinCheck.checkTrue(aMinValue < aMaxValue, "The minimum value should be smaller than the maximum value");
    return new NumericScale() {
      private final TLcdInterval interval = new TLcdInterval(aMinValue, aMaxValue);

      private final int sliderMinimum = 0;
      private final int sliderPrecision = aSliderPrecision;
      private final int sliderRange = (sliderPrecision - sliderMinimum);
      // The scale makes slider position 65535 (x equal to the factor) land on the maximum. For
      // example, [0, 100] with factor 2 gives a scale of 100 / (e^2 - 1), about 15.65.
      private final double exponentialScale = (aMaxValue - aMinValue) / (Math.exp(aExaggeration) - 1);

      @Override
      public double getValueAt(int aSliderValue) {
        // Both endpoints are returned exactly instead of going through exp, so the extremes carry
        // no floating-point error.
        if (aSliderValue == sliderPrecision) {
          return aMaxValue;
        } else if (aSliderValue == sliderMinimum) {
          return aMinValue;
        }

        double fraction = (double) (aSliderValue - sliderMinimum) / sliderRange;
        double x = fraction * aExaggeration;
        // With the example above, the midpoint (x = 1) gives 15.65 * (e - 1), about 26.9, instead
        // of 50, so low values get more slider travel.
        return aMinValue + exponentialScale * (Math.exp(x) - 1.0);
      }

      @Override
      public int indexOf(double aIntervalValue) {
        // Values within half a slider step of an end snap to that end's position.
        if (isNear(aIntervalValue, aMinValue)) {
          return sliderMinimum;
        }
        if (isNear(aIntervalValue, aMaxValue)) {
          return sliderPrecision;
        }

        // This inverts getValueAt, since scaled equals e^x. For example, 26.9 gives 26.9 / 15.65 +
        // 1, about e, whose log is 1, giving fraction 0.5 and position 32767.
        double scaled = ((aIntervalValue - aMinValue) / exponentialScale) + 1;
        double fraction = Math.log(scaled) / aExaggeration;
        return sliderMinimum + (int) (sliderRange * fraction);
      }

      private boolean isNear(double aValue, double aExpectedValue) {
        // The tolerance is half of one linear step in value units; for [0, 100] it is 100 /
        // 131070, about 0.00076.
        return Math.abs(aValue - aExpectedValue) < ((aMaxValue - aMinValue) / (sliderRange * 2));
      }

      public Double intervalToDouble(double aIntervalValue) {
        return aIntervalValue;
      }

      public double doubleToInterval(Double aPropertyValue) {
        return aPropertyValue;
      }

      @Override
      public TLcdInterval getInterval() {
        return interval;
      }

      @Override
      public Class<Double> getNumberClass() {
        return Double.class;
      }

      @Override
      public double toDouble(Number number) {
        return doubleToInterval((Double) number);
      }

      @Override
      public Number toNumber(double d) {
        return intervalToDouble(d);
      }
    };
  }

  /**
   * Only the delegate's end positions, found with indexOf on the interval bounds, are used here.
   * Between them the value runs linearly in reverse, even for an exponential delegate.
   */
  public static <T extends Number> NumericScale<T> inverseMapping(NumericScale<T> aSliderValueMapping) {
    return new DelegatingValueMapper<T>(aSliderValueMapping) {
      @Override
      public double getValueAt(int aSliderValue) {
        NumericScale<T> delegate = getDelegate();
        int minimumSliderValue = delegate.indexOf(getInterval().getMin());
        int maximumSliderValue = delegate.indexOf(getInterval().getMax());
        double fraction = (double) (aSliderValue - minimumSliderValue) / (maximumSliderValue - minimumSliderValue);
        // With a linear delegate on [0, 10], slider 0 gives 10 and slider 65535 gives 0.
        double calculatedValue = getInterval().getMin() + (1 - fraction) * (getInterval().getMax() - getInterval().getMin());
        if (getDelegate().getNumberClass().equals(Integer.class)) {
          // Integer scales get a rounded whole value, so a position never yields a fractional
          // integer.
          return (int) Math.round(calculatedValue);
        } else {
          return calculatedValue;
        }
      }

      @Override
      public int indexOf(double aIntervalValue) {
        NumericScale<T> delegate = getDelegate();
        int minimumSliderValue = delegate.indexOf(getInterval().getMin());
        int maximumSliderValue = delegate.indexOf(getInterval().getMax());
        double fraction = (aIntervalValue - getInterval().getMin()) / (getInterval().getMax() - getInterval().getMin());
        // This rounds, unlike the truncating linear indexOf. A value at the interval maximum maps
        // to the minimum position.
        return minimumSliderValue + ((int) Math.round((1 - fraction) * (maximumSliderValue - minimumSliderValue)));
      }
    };
  }

  public static <T extends Number> NumericScale<T> discreteMapping(final List<T> aPropertyValues, final Class<T> aNumberClass) {
    return new NumericScale<T>() {
      private TLcdInterval interval = new TLcdInterval(0.0, aPropertyValues.size() - 1);

      @Override
      public double getValueAt(int aSliderValue) {
        return aSliderValue;
      }

      @Override
      public int indexOf(double aIntervalValue) {
        return new Double(aIntervalValue).intValue();
      }

      @Override
      public T toNumber(double aIntervalValue) {
        // A position outside 0..size-1 makes the list lookup throw.
        return aPropertyValues.get(indexOf(aIntervalValue));
      }

      @Override
      public double toDouble(T aPropertyValue) {
        // Values below the first entry clamp to index 0.
        if (aPropertyValue.doubleValue() < aPropertyValues.get(0).doubleValue()) {
          return 0;
        }

        for (int i = 0; i < aPropertyValues.size() - 1; i++) {
          T lowerValue = aPropertyValues.get(i);
          T higherValue = aPropertyValues.get(i + 1);

          if (aPropertyValue.doubleValue() >= lowerValue.doubleValue() && aPropertyValue.doubleValue() <= higherValue.doubleValue()) {
            // The nearer neighbour wins, and ties go to the higher index. With [1, 2, 5], the
            // value 3 gives 1 - 2 < 0, so index 1; the value 3.5 gives 0, so index 2.
            return (Math.abs(aPropertyValue.doubleValue() - lowerValue.doubleValue()) - Math.abs(aPropertyValue.doubleValue() - higherValue.doubleValue())) < 0 ? i : i + 1;
          }
        }

        // Values above the last entry, or values such as NaN that match no pair, map to the last
        // index.
        return aPropertyValues.size() - 1;
      }

      @Override
      public TLcdInterval getInterval() {
        return interval;
      }

      @Override
      public Class<T> getNumberClass() {
        return aNumberClass;
      }
    };
  }
}
