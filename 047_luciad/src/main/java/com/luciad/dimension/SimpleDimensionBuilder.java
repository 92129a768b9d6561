/*
 * Collects sub-intervals for one axis into a sorted set and keeps their running union as the
 * overall interval. build requires both an axis and an interval, then hands its fields to
 * DimensionRange, which copies the values into its own list.
 */
package com.luciad.dimension;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>Builds a {@link DimensionRange} object in a step-wise and typesafe manner.</p>
 *
 * <p>This class is <b>not</b> thread-safe.</p>
 */
public final class SimpleDimensionBuilder<T> {

  /**
   * Ordered by ValueRange's natural ordering; a range that compares equal to one already present
   * is dropped.
   */
  private final SortedSet<ValueRange<T>> values = new TreeSet<ValueRange<T>>();

  DimensionAxisDef<T> axis;
  ValueRange<T> interval;

  SimpleDimensionBuilder() {
  }

  public SimpleDimensionBuilder<T> setAxis(DimensionAxisDef<T> aAxis) {
    axis = aAxis;
    return this;
  }

  public SimpleDimensionBuilder<T> addInterval(ValueRange<T> aInterval) {
    // The union only grows when the range is newly added, so a duplicate leaves interval
    // unchanged.
    if (values.add(aInterval)) {
      interval = ValueRange.union(interval, aInterval);
    }
    return this;
  }

  public SimpleDimensionBuilder<T> from(DimensionValue<T> aDimension) {
    axis = aDimension.getAxis();
    values.clear();
    Iterable<ValueRange<T>> values2 = aDimension.getValues();
    if (values2 instanceof Collection) {
      //noinspection unchecked
      values.addAll((Collection<ValueRange<T>>) values2);
    } else {
      for (ValueRange<T> value2 : values2) {
        addInterval(value2);
      }
    }
    // Overwrites any union computed in the loop with the source's own overall interval.
    interval = aDimension.getInterval();
    return this;
  }

  public DimensionRange<T> build() {
    if (axis == null) {
      throw new IllegalStateException("No axis set. Call axis() first.");
    } else if (interval == null) {
      throw new IllegalStateException("No intervals set. Call addInterval() first");
    }
    return new DimensionRange<T>(this);
  }
}
