/*
 * Holds a grid spacing keyed by a minimum scale, giving ranges a natural order by that scale.
 */
package com.luciad.internal.view.lonlatgrid;

/**
 * Ordering, equality and hash use only minScale; spacing plays no part, so two ranges with the
 * same min scale are treated as one.
 */
public class ScaleRange implements Comparable {
  final double minScale;
  final double spacing;

  public ScaleRange(double aMinScale, double aSpacing) {
    minScale = aMinScale;
    spacing = aSpacing;
  }

  public int compareScale(ScaleRange aSR2) {
    return Double.compare(minScale, aSR2.minScale);
  }

  public double getScale() {
    return minScale;
  }

  public double getSpacing() {
    return spacing;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ScaleRange)) return false;

    ScaleRange that = (ScaleRange) o;
    // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching compareTo.
    return Double.compare(that.minScale, minScale) == 0;

  }

  @Override
  public int hashCode() {
    // -0.0 also equals +0.0 here, so both zeros hash to 0; other values fold their 64-bit pattern
    // into 32 bits.
    long temp = minScale != +0.0d ? Double.doubleToLongBits(minScale) : 0L;
    return (int) (temp ^ (temp >>> 32));
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("ScaleRange");
    sb.append("{fMinScale=").append(minScale);
    sb.append(", fSpacing=").append(spacing);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException when given anything but a ScaleRange.
    return compareScale((ScaleRange) o);
  }
}
