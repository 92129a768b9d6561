/*
 * Collects per-axis intervals for a DimensionFilter and avoids copying until something changes.
 * base holds a filter whose content equals the builder's state. The first real change copies that
 * filter's map into intervals and drops base. build returns base when nothing changed; otherwise
 * it snapshots intervals into a new filter and caches it as the new base.
 */
package com.luciad.dimension;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <p>Builds a {@link DimensionFilter} object in a step-wise and typesafe manner.</p>
 *
 * <p>This class is <b>not</b> thread-safe.</p>
 *
 */
public final class DimensionFilterBuilder {

  /**
   * Pending map, created lazily on the first real change; whenever base is null, this map is the
   * builder's state.
   */
  private Map<DimensionAxisDef<?>, ValueRange<?>> intervals = null;
  private DimensionFilter base = DimensionFilter.EMPTY;

  DimensionFilterBuilder(DimensionFilter aBase) {
    base = aBase;
  }

  public DimensionFilterBuilder withInterval(DimensionAxisDef<?> aAxisDef, ValueRange<?> aInterval) {
    if (base != null) {
      // Re-adding an unchanged pair keeps base, so toBuilder().withInterval(axis,
      // sameRange).build() returns the original filter instance.
      if (base.intervals.containsKey(aAxisDef) && Objects.equals(base.intervals.get(aAxisDef), aInterval)) {
        //When we're adding an interval that was just the same as already added, no changes must be made
        return this;
      } else {
        if (intervals == null) {
          intervals = new LinkedHashMap<DimensionAxisDef<?>, ValueRange<?>>(base.intervals);
        }
        base = null;
      }
    }
    intervals.put(aAxisDef, aInterval);
    return this;
  }

  public DimensionFilterBuilder withAll(DimensionFilter aDimensionFilter) {
    for (Map.Entry<DimensionAxisDef<?>, ValueRange<?>> entry : aDimensionFilter.intervals.entrySet()) {
      withInterval(entry.getKey(), (ValueRange) entry.getValue());
    }
    return this;
  }

  public DimensionFilterBuilder clear() {
    // Resetting base to EMPTY makes build() return EMPTY until an interval is added.
    base = DimensionFilter.EMPTY;
    if (intervals != null) {
      intervals.clear();
    }
    return this;
  }

  public DimensionFilter build() {
    DimensionFilter result;
    if (base != null) {
      result = base;
    } else {
      // An empty map yields the shared EMPTY. Otherwise the copy keeps insertion order and is
      // unaffected by later builder calls, and storing it in base makes repeated build() calls
      // return the same instance.
      base = result = (intervals == null || intervals.isEmpty()) ?
                      DimensionFilter.EMPTY :
                      new DimensionFilter(Collections.unmodifiableMap(new LinkedHashMap<DimensionAxisDef<?>, ValueRange<?>>(intervals)));
    }

    return result;
  }

}
