package com.luciad.dimension;

import java.util.List;

/**
 * <p>Represents the values along a certain {@link #getAxis() axis}.
 * <p>The dimension has an overall {@link #getInterval() interval}
 * and a collection of values represented by {@link #getValues() a set of sub-intervals}.
 */
public interface DimensionValue<T> {

  /**
   * This is the axis along which the interval and all values are expressed.
   */
  DimensionAxisDef<T> getAxis();

  /**
   * Returns the overall interval.
   * <p>When the dimension contains sub-intervals, the overall interval is their union.
   */
  ValueRange<T> getInterval();

  /**
   * Returns a collection of (sub-)intervals or individual values for this dimension.
   */
  List<ValueRange<T>> getValues();

}
