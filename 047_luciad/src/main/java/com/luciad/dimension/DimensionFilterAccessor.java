package com.luciad.dimension;

import com.luciad.internal.util.ValueAccessor;

import java.util.Map;

/**
 * A ValueAccessor that provides access to the intervals contained in a given DimensionFilter.
 */
class DimensionFilterAccessor implements ValueAccessor {

  public Map<DimensionAxisDef<?>, ValueRange<?>> getIntervals(DimensionFilter aDimensionFilter) {
    // Returns the filter's own map, not a copy.
    return aDimensionFilter.intervals;
  }

  @Override
  public Object access(Object aObject) {
    // Any argument that is not a DimensionFilter fails the cast.
    return getIntervals((DimensionFilter) aObject);
  }
}
