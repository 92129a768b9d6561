package com.luciad.multidimensional;

import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.internal.util.ILinAccessor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * <p>Specifies a filter for dimensional values</p>
 * <p>Instances of this class are immutable.</p>
 * <p>To construct instances of this class you have two options:
 * <ol>
 *   <li>Use a new {@link Builder}, obtained via {@link #newBuilder()}</li>
 *   <li>Derive a builder from an existing filter via {@link #asBuilder()}.</li>
 * </ol>
 */
public class TLcdDimensionFilter {

  public static final TLcdDimensionFilter EMPTY_FILTER;

  static {
    // The registered accessor hands out the backing map itself, so other code can read the
    // intervals without going through the public getters.
    TLinMultiDimensionalUtil.registerReadOnlyMapAccessor(new ILinAccessor() {
      public Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> readIntervals(TLcdDimensionFilter aObject) {
        return aObject.intervalsByAxis;
      }

      @Override
      public Object access(Object o) {
        return readIntervals((TLcdDimensionFilter) o);
      }
    });

    // The empty filter shares the immutable empty map, so every filter built with no intervals is
    // this same instance.
    EMPTY_FILTER = new TLcdDimensionFilter(Collections.EMPTY_MAP);
  }

  private final Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> intervalsByAxis;

  /**
   * Specifies mode for snap filtering
   */
  public enum SnapMode {
    NEAREST,
    PREVIOUS,
    NEXT
  }

  /**
   * The map is stored as given, so callers pass a map that no one can change afterwards; the
   * builder passes an unmodifiable copy.
   */
  private TLcdDimensionFilter(Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> aUnmodifiableIntervalsByAxis) {
    intervalsByAxis = aUnmodifiableIntervalsByAxis;
  }

  /**
   * Returns the {@link TLcdDimensionAxis} specified in this filter.
   */
  public Set<TLcdDimensionAxis<?>> getAxes() {
    return intervalsByAxis.keySet();
  }

  /**
   * Returns the dimension interval for the specified {@code aAxis}, <code>null</code> when the axis has no
   * filter specified.
   *
   * @param aAxis the axis
   * @return the dimension interval or <code>null</code>
   */
  public TLcdDimensionInterval<?> getInterval(TLcdDimensionAxis<?> aAxis) {
    return intervalsByAxis.get(aAxis);
  }

  /**
   * Returns a builder based on this dimension filter.
   *
   * @return new builder based on this filter
   */
  public Builder asBuilder() {
    return new Builder(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    TLcdDimensionFilter that = (TLcdDimensionFilter) aObject;

    return intervalsByAxis.equals(that.intervalsByAxis);
  }

  @Override
  public int hashCode() {
    return intervalsByAxis.hashCode();
  }

  @Override
  public String toString() {
    return intervalsByAxis.toString();
  }

  /**
   * Construct a new builder
   *
   * @return the builder instance
   */
  public static Builder newBuilder() {
    return new Builder(EMPTY_FILTER);
  }


  /**
   * Returns the interval converted to the unit of the given {@code aAxis} or <code>null</code>.
   *
   * @param aAxis The axis in which the interval should be converted.
   *
   * @return The <code>aAxis</code> interval or <code>null</code> if this filter does not contain a filter for this axis.
   */
  public TLcdDimensionInterval<?> getAndConvertInterval(TLcdDimensionAxis<?> aAxis) {
    // Axes are matched with isSameAxis rather than equals, so an axis with another unit of the
    // same measure type still matches. For example, a filter on a height axis in meters answers a
    // request for a height axis in feet, and the interval is converted to feet.
    for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> entry : TLinMultiDimensionalUtil.asReadOnlyMap(this).entrySet()) {
      TLcdDimensionAxis<?> axis = entry.getKey();
      if (DimensionAxisUtil.isSameAxis(axis, aAxis)) {
        return DimensionAxisUtil.convertInterval((TLcdDimensionInterval) entry.getValue(), aAxis);
      }
    }
    return null;
  }

  /**
   * Returns a new filter created from this filter where all
   * specified dimensions are snapped to the available values of the {@code aModel}
   * using the {@code aSnapMode}.
   * <p>Snap mode {@code NEAREST} uses the nearest available value.
   * <p>Snap mode {@code PREVIOUS} uses the previous or equal available value.
   * <p>Snap mode {@code NEXT} uses the next or equal available value.
   * @param aModel    the model to retrieve the available values from
   * @param aSnapMode the snapping mode; when <code>null</code>, this filter is returned
   * @return the new filter
   */
  public TLcdDimensionFilter createSnappingFilter(ILcdMultiDimensionalModel aModel, SnapMode aSnapMode) {
    // A null snap mode returns this filter unchanged, but the model is still needed for every
    // non-null mode.
    return aSnapMode != null ?
           TLinMultiDimensionalUtil.createSnapFilterBuilder(aModel, this, aModel.getDimensions(), aSnapMode)
               .build() :
           this;
  }


  /**
   * Builder for {@link TLcdDimensionFilter} instances.
   * <p>Use {@link #build()} to create the filter.
   */
  public static final class Builder {

    /**
     * This stays null until the first real change, so a builder that only repeats existing values
     * never copies the map.
     */
    private Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> intervals = null;
    /**
     * While this is non-null, the builder state equals this filter and build returns it as is; it
     * becomes null once the intervals differ.
     */
    private TLcdDimensionFilter baseFilter = EMPTY_FILTER;

    private Builder(TLcdDimensionFilter aFilter) {
      baseFilter = aFilter;
    }

    /**
     * Filters the specified {@link TLcdDimensionAxis} to the given range.
     *
     * @param aAxis     the axis that must be filtered
     * @param aInterval the range to filter on
     * @return This builder, which can be further used to (re)configure the filter
     */
    public Builder filterDimension(TLcdDimensionAxis<?> aAxis, TLcdDimensionInterval<?> aInterval) {
      if (baseFilter != null) {
        // Setting an axis to the interval it already has is a no-op and keeps the base filter;
        // containsKey is checked as well, so a new axis with a null interval still counts as a
        // change.
        if (baseFilter.intervalsByAxis.containsKey(aAxis) && Objects.equals(baseFilter.intervalsByAxis.get(aAxis), aInterval)) {
          return this;
        } else {
          if (intervals == null) {
            // The copy keeps the insertion order of the base filter, and new axes are appended at
            // the end.
            intervals = new LinkedHashMap<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>>(baseFilter.intervalsByAxis);
          }
          baseFilter = null;
        }
      }
      // If baseFilter is null, the intervals map always exists, because baseFilter only becomes
      // null after the copy is made.
      intervals.put(aAxis, aInterval);
      return this;
    }

    /**
     * Copies all intervals from the specified {@code aFilter} to this builder.
     *
     * @param aFilter the filter to copy
     * @return This builder, which can be further used to (re)configure the filter
     */
    public Builder all(TLcdDimensionFilter aFilter) {
      for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> entry : aFilter.intervalsByAxis.entrySet()) {
        filterDimension(entry.getKey(), entry.getValue());
      }
      return this;
    }

    /**
     * Removes all intervals from this builder.
     *
     * @return This builder, which can be further used to (re)configure the filter
     */
    public Builder clear() {
      // Resetting to the empty filter lets build return the shared empty instance until the next
      // change.
      baseFilter = EMPTY_FILTER;
      if (intervals != null) {
        intervals.clear();
      }
      return this;
    }

    /**
     * Create a new dimension filter from this builder.
     *
     * @return the new dimension filter.
     */
    public TLcdDimensionFilter build() {
      TLcdDimensionFilter result;
      if (baseFilter != null) {
        result = baseFilter;
      } else {
        // The map is copied again, so later changes through this builder never reach a filter that
        // was already built. The result becomes the new base, so a second build without changes
        // returns the same instance.
        baseFilter = result = intervals != null && !intervals.isEmpty() ?
                              new TLcdDimensionFilter(Collections.unmodifiableMap(new LinkedHashMap<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>>(intervals))) :
                              EMPTY_FILTER;
      }
      return result;
    }

  }
}
