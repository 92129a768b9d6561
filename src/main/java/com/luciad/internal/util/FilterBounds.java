/*
 * Immutable value holder for bounds, a lower and upper double pair, and a CrsReference, with
 * value-based equals and hashCode.
 */
package com.luciad.internal.util;

import com.luciad.ogc.query.CrsReference;
import com.luciad.shape.ILcdBounds;

public final class FilterBounds {
  public final ILcdBounds bounds;
  public final double lowerBound;
  public final double upperBound;
  public final CrsReference filter;

  public FilterBounds(ILcdBounds aBounds, double aLowerBound, double aUpperBound, CrsReference aFilter) {
    bounds = aBounds;
    lowerBound = aLowerBound;
    upperBound = aUpperBound;
    filter = aFilter;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FilterBounds that = (FilterBounds) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // doubleToLongBits values used in hashCode.
    if (Double.compare(that.lowerBound, lowerBound) != 0) return false;
    if (Double.compare(that.upperBound, upperBound) != 0) return false;
    // Either side may be null; two null bounds count as equal.
    if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
    return filter != null ? filter.equals(that.filter) : that.filter == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = bounds != null ? bounds.hashCode() : 0;
    temp = Double.doubleToLongBits(lowerBound);
    // Folds the 64 bits of the double into 32 by XOR-ing the high and low halves, then mixes it in
    // with the usual factor 31.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(upperBound);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (filter != null ? filter.hashCode() : 0);
    return result;
  }
}
