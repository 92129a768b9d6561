package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.internal.util.TLinCheck;

/**
 * Internal annotations that can be used to store information about the range of values this property can take.
 */
public final class TLinNumericPropertyRange implements ILcdAnnotation {

  /**
   * Set once; the constructor guarantees it is not greater than fMaximumValue.
   */
  private final double fMinimumValue;

  private final double fMaximumValue;

  public TLinNumericPropertyRange(double aMinimumValue, double aMaximumValue) {
    // Equal bounds pass. A NaN bound fails, because any comparison with NaN is false.
    TLinCheck.checkTrue(aMinimumValue <= aMaximumValue,
                        String.format("The minimum value [%.7f] cannot be greater than the maximum value [%.7f]", aMinimumValue, aMaximumValue)
    );
    fMinimumValue = aMinimumValue;
    fMaximumValue = aMaximumValue;
  }

  /**
   * Returns the minimum value this property can take according to its domain type, which is the data type it belongs to.
   *
   * @return the minimum value this property can take
   */
  public double getMinimumValue() {
    return fMinimumValue;
  }

  /**
   * Returns the maximum value this property can take according to its domain type, which is the data type it belongs to.
   *
   * @return the maximum value this property can take
   */
  public double getMaximumValue() {
    return fMaximumValue;
  }

  @Override
  public String toString() {
    return "TLinNumericPropertyRange{" +
           "fMinimumValue=" + fMinimumValue +
           ", fMaximumValue=" + fMaximumValue +
           '}';
  }
}
