package com.luciad.internal.util;

/**
 * Linear to and from a standard base unit of measure.
 * <p>
 * A scaling factor and offset define how to convert between a unit and a standard unit.
 * <p>
 */
public class LinearConversion implements UnitConversion {

  private final double factor;
  private final double offset;

  public LinearConversion(double iFactor, double iOffset) {
    factor = iFactor;
    offset = iOffset;
  }

  public double getFactor() {
    return factor;
  }

  public double getOffset() {
    return offset;
  }

  /**
   * Inverse of toStandard. With factor 1e-3 and offset 0, toStandard(500) = 0.5 and
   * fromStandard(0.5) = 500. A factor of 0 gives infinity or NaN.
   */
  @Override
  public double fromStandard(double iValue) {
    return (iValue - offset) / factor;
  }

  @Override
  public double toStandard(double iValue) {
    return iValue * factor + offset;
  }

  /**
   * Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
   * hashCode's use of doubleToLongBits.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LinearConversion)) {
      return false;
    }

    LinearConversion that = (LinearConversion) o;

    if (Double.compare(that.factor, factor) != 0) {
      return false;
    }
    if (Double.compare(that.offset, offset) != 0) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits(factor);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
