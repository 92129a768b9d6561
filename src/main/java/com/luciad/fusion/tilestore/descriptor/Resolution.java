/*
 * Holds an x/y resolution pair that must be non-negative and not NaN, and orders resolutions by
 * pixel area from largest to smallest. Equality and hashing compare the exact double bit patterns
 * of both components.
 */
package com.luciad.fusion.tilestore.descriptor;

/**
 * Class Resolution provides (x, y) resolution information.
 */
public final class Resolution
    implements Comparable {
  private final double width;
  private final double height;

  public Resolution(double width, double height) {
    // The NaN checks must come before the range checks: NaN < 0 is false, so NaN would otherwise
    // pass. Positive infinity is not rejected.
    if (Double.isNaN(width)) {
      throw new IllegalArgumentException("X component of resolution must not be NaN but was: " + width);
    }
    if (Double.isNaN(height)) {
      throw new IllegalArgumentException("Y component of resolution must not be NaN but was: " + height);
    }
    if (width < 0) {
      throw new IllegalArgumentException("X component of resolution must be >= 0 but was: " + width);
    }
    if (height < 0) {
      throw new IllegalArgumentException("Y component of resolution must be >= 0 but was: " + height);
    }
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return width;
  }

  public double getY() {
    return height;
  }

  public int compareByArea(Resolution rhs) {
    // The arguments are swapped so that a larger area sorts first. For this = 2x2 and rhs = 1x1,
    // Double.compare(1, 4) is -1, so 2x2 precedes 1x1.
    int cmp = Double.compare(rhs.width * rhs.height, width * height);
    // if pixels cover the same area, the wider one comes first
    if (cmp == 0) {
      // Tie example: 4x1 against 2x2 (both area 4) gives Double.compare(2, 4) = -1, so 4x1 comes
      // first.
      cmp = Double.compare(rhs.width, width);
    }
    return cmp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Resolution that = (Resolution) o;

    // Double.compare treats 0.0 and -0.0 as different, and the constructor accepts -0.0. This
    // matches hashCode, which also uses the raw bits.
    if (Double.compare(that.width, width) != 0) return false;
    if (Double.compare(that.height, height) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits(width);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(height);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return width + " x " + height;
  }

  @Override
  public int compareTo(Object o) {
    // A raw Comparable is implemented, so passing anything other than a Resolution throws
    // ClassCastException.
    return compareByArea((Resolution) o);
  }
}
