package com.luciad.util;

/**
 * This class is a viewer independent data interval consisting of a minimum and maximum coordinate value.
 */
public class TLcdInterval
    implements ILcdCloneable, ILcdInterval {

  private double min = 0.0;
  private double max = 0.0;
  private String displayName;

  /**
   * Creates a new empty interval.
   */
  public TLcdInterval() {
  }

  /**
   * Creates a new interval with given parameters.
   *
   * @param aMin         The minimum coordinate of the interval.
   * @param aMax         The maximum coordinate of the interval.
   * @param aDisplayName The name of the interval.
   */
  public TLcdInterval(double aMin, double aMax, String aDisplayName) {
    min = aMin;
    max = aMax;
    displayName = aDisplayName;
  }

  /**
   * Creates a new interval with given minimum and maximum coordinate.
   *
   * @param aMin The minimum coordinate of the interval.
   * @param aMax The maximum coordinate of the interval.
   */
  public TLcdInterval(double aMin, double aMax) {
    this(aMin, aMax, null);
  }

  /**
   * Copy constructor.
   *
   * @param aInterval the interval to be copied.
   */
  public TLcdInterval(ILcdInterval aInterval) {
    this(aInterval.getMin(), aInterval.getMax(), aInterval.getDisplayName());
  }

  /**
   * Sets the minimum coordinate of the interval.
   */
  public void setMin(double aMin) {
    min = aMin;
  }

  /**
   * Returns the minimum coordinate of this interval.
   */
  @Override
  public double getMin() {
    return min;
  }

  /**
   * Sets the maximum coordinate of the interval.
   */
  public void setMax(double aMax) {
    max = aMax;
  }

  /**
   * Returns the maximum coordinate of this interval.
   */
  @Override
  public double getMax() {
    return max;
  }

  /**
   * Returns the display name of this interval.
   * If no display name is set, this returns "Interval".
   */
  @Override
  public String getDisplayName() {
    if (displayName == null) {
      return "Interval";
    }
    return displayName;
  }

  /**
   * Verifies whether this interval is equivalent to another interval.
   * Intervals are seen as equal if they have the same class, equal lower and upper bounds
   * and equal display names.
   * @param aO the other object to which this object is to be compared.
   * @return true if the supplied object is an interval with equal lower and upper bounds
   * and display name as this interval.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdInterval that = (TLcdInterval) aO;

    if (Double.compare(that.min, min) != 0) {
      return false;
    }
    if (Double.compare(that.max, max) != 0) {
      return false;
    }
    // Display names are compared on the raw field, so a null name differs from an explicit
    // "Interval".
    return !(displayName != null ? !displayName.equals(that.displayName) : that.displayName != null);

  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits(min);
    // The display name is left out of the hash. This stays consistent with equals, which is
    // stricter.
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(max);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "[" + min + "," + max + "]";
  }

  @Override
  public Object clone() {
    try {
      // This is a shallow copy, and its fields are all immutable values.
      return super.clone();
    } catch (CloneNotSupportedException e) {
    }
    return null;
  }
}
