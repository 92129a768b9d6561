/*
 * Immutable start and length pair with value equality, so LineSpec can compare its dash lists
 * element by element.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.Objects;

public final class DashSegment {
  private final double start;
  private final double length;

  public DashSegment(double start, double length) {
    this.start = start;
    this.length = length;
  }

  public double getStart() {
    return start;
  }

  public double getLength() {
    return length;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DashSegment other) {
      // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches how
      // Objects.hash hashes the boxed doubles.
      return Double.compare(this.start, other.start) == 0 && Double.compare(this.length, other.length) == 0;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(start, length);
  }
}
