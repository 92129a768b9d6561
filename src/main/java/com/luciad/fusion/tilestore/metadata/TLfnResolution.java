package com.luciad.fusion.tilestore.metadata;

/**
 * Represents a pyramid resolution level with an X and a Y component.
 */
public final class TLfnResolution implements Comparable<TLfnResolution> {
  private final double fX;
  private final double fY;

  /**
   * Creates a new resolution.
   *
   * @param aX The X resolution component.
   * @param aY The Y resolution component.
   */
  public TLfnResolution(double aX, double aY) {
    // NaN is checked first because a NaN component makes aX < 0 false and would pass the range
    // check. Infinity is accepted.
    if (Double.isNaN(aX)) {
      throw new IllegalArgumentException("X component of resolution must not be NaN but was: " + aX);
    }
    if (Double.isNaN(aY)) {
      throw new IllegalArgumentException("Y component of resolution must not be NaN but was: " + aY);
    }
    if (aX < 0) {
      throw new IllegalArgumentException("X component of resolution must be >= 0 but was: " + aX);
    }
    if (aY < 0) {
      throw new IllegalArgumentException("Y component of resolution must be >= 0 but was: " + aY);
    }
    this.fX = aX;
    this.fY = aY;
  }

  /**
   * Returns the X component of the resolution.
   *
   * @return The X component of the resolution.
   */
  public double getX() {
    return fX;
  }

  /**
   * Returns the Y component of the resolution.
   *
   * @return The Y component of the resolution.
   */
  public double getY() {
    return fY;
  }

  @Override
  public int compareTo(TLfnResolution aOther) {
    // The operands are reversed, so sorting puts the largest area x*y first, and equal areas put
    // the larger x first. Example: (2,2) sorts before (1,4), and both sort before (1,1).
    int compare = Double.compare(aOther.fX * aOther.fY, fX * fY);
    return compare == 0 ? Double.compare(aOther.fX, fX) : compare;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    TLfnResolution that = (TLfnResolution) aObject;

    // Double.compare agrees with the doubleToLongBits values that hashCode uses.
    if (Double.compare(that.fX, fX) != 0) return false;
    if (Double.compare(that.fY, fY) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(fX);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(fY);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return fX + " x " + fY;
  }
}
