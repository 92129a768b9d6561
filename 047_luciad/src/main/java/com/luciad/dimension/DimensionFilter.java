package com.luciad.dimension;

import com.luciad.internal.dimension.Dimensions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * <p>Set of {@link DimensionAxisDef dimension axes} and an associated interval along each axis,
 * given as a {@link ValueRange}.</p>
 * <p>Instances are created through a {@link DimensionFilterBuilder}.</p>
 */
public class DimensionFilter {

  public static final DimensionFilter EMPTY;

  static {
    // Registers the accessor that exposes the intervals of a filter.
    Dimensions.setCache(new DimensionFilterAccessor());

    // EMPTY is assigned during class initialisation, before builder() or DimensionFilterBuilder
    // can use it.
    EMPTY = new DimensionFilter(Collections.<DimensionAxisDef<?>, ValueRange<?>>emptyMap());
  }

  /**
   * The axes and their associated interval values
   */
  final Map<DimensionAxisDef<?>, ValueRange<?>> intervals;

  /**
   * <p>Creates a DimensionFilter from the intervals passed in.</p>
   *
   * @param aIntervals The intervals per axis
   */
  DimensionFilter(Map<DimensionAxisDef<?>, ValueRange<?>> aIntervals) {
    // Stored as given, not copied. The builder passes an unmodifiable copy.
    intervals = aIntervals;
  }

  public Set<DimensionAxisDef<?>> getAxes() {
    // This is a view of the filter's own map.
    return intervals.keySet();
  }

  public ValueRange<?> getInterval(DimensionAxisDef<?> aAxisDef) {
    // Returns null when the axis is absent. The lookup uses equals, not equivalence.
    return intervals.get(aAxisDef);
  }

  /**
   * @return A new builder instance containing all the properties of this instance.
   */
  public DimensionFilterBuilder toBuilder() {
    return new DimensionFilterBuilder(this);
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }
    DimensionFilter that = (DimensionFilter) aOther;
    return intervals.equals(that.intervals);
  }

  @Override
  public int hashCode() {
    return intervals.hashCode();
  }

  @Override
  public String toString() {
    return intervals.toString();
  }

  /**
   * Creates a builder for instances of class DimensionFilter.
   *
   * @return A builder.
   */
  public static DimensionFilterBuilder builder() {
    return new DimensionFilterBuilder(EMPTY);
  }

  /**
   * Matches by equivalence rather than equals and converts the first matching interval into the
   * unit of the requested axis. Returns null when no axis matches.
   */
  public ValueRange<?> findInterval(DimensionAxisDef<?> axis) {
    for (Map.Entry<DimensionAxisDef<?>, ValueRange<?>> entrySet : Dimensions.getCachedValues(this).entrySet()) {
      if (IntervalUtil.isEquivalent(entrySet.getKey(), axis)) {
        return IntervalUtil.convertToUnit((ValueRange) entrySet.getValue(), (DimensionAxisDef) axis);
      }
    }
    return null;
  }


  /**
   * Applies this filter on the given copyable.
   *
   * @param aCopyable the object to apply this filter on.
   * @param aSearchMode An indication of how a filter must behave when no exact subject object can be found.
   * @return this filter applied on the given object or {@code this} if the search mode is {@code null}.
   */
  public DimensionFilter apply(Copyable aCopyable, SearchMode aSearchMode) {
    // With a null search mode the filter is returned unchanged.
    if (aSearchMode != null) {
      return Dimensions.applyFilter(aCopyable, this, aCopyable.getDimensions(), aSearchMode).build();
    } else {
      return this;
    }
  }
}
