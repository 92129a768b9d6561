/*
 * Holds a length and its unit for patterns whose step is a plain length. scaledLength returns the
 * length unchanged for FIXED and multiplies it by the scale otherwise, so at scale 2 a RELATIVE
 * length of 10 becomes 20. Equality and hash add the length and unit to the base ones.
 */
package com.luciad.internal.view.paint.pattern;

/**
 * Patterns with a length expressed in {@link #getUnit()}.
 */
public abstract class LengthPattern extends Pattern2 {

  private final LengthUnit unit;
  private final double length;

  public LengthPattern(double aLength, LengthUnit aLengthUnit) {
    length = aLength;
    unit = aLengthUnit;
  }

  protected double getLength() {
    return length;
  }

  protected LengthUnit getUnit() {
    return unit;
  }

  @Override
  public double scaledLength(double aScale) {
    return unit == LengthUnit.FIXED ? length : length * aScale;
  }

  @Override
  public boolean isRelative() {
    // Only RELATIVE counts here, although scaledLength scales every unit other than FIXED.
    return getUnit() == LengthUnit.RELATIVE;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    LengthPattern that = (LengthPattern) o;

    if (Double.compare(that.length, length) != 0) return false;
    return unit == that.unit;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + unit.hashCode();
    result = 31 * result + Double.hashCode(length);
    return result;
  }

  @Override
  public String toString() {
    return getLength() + "," + getUnit();
  }
}
