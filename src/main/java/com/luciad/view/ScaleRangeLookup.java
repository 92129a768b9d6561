package com.luciad.view;

import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.ogc.query.CrsReference;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Associates values with {@link MapScale map scales} or ranges of map scales. This class is immutable.
 */
public final class ScaleRangeLookup {

  private static final Logger LOGGER = LoggerFactory.getLogger(ScaleRangeLookup.class);

  /**
   * Value indicating that no data should be loaded at a range. It is also the initial default
   * value of a {@link ScaleRangeLookupBuilder builder}.
   */
  public static final CrsReference DEFAULT_VALUE = OgcFilterFacade.createFilter();

  /**
   * Highest possible scale.
   */
  public static final double MAX_SCALE = Double.MAX_VALUE;

  /**
   * Lowest possible scale.
   */
  public static final double MIN_SCALE = 0.0;

  /**
   * Maps each breakpoint to the value just below it (key) and the value at it (value).
   */
  private final TreeMap<MapScale, KeyValuePair<CrsReference, CrsReference>> rangeValues = new TreeMap<MapScale, KeyValuePair<CrsReference, CrsReference>>();
  private final List<MapScale> breakpoints;

  /**
   * Value returned when there are no breakpoints.
   */
  private final CrsReference defaultValue;

  /**
   * Collects every range bound as a breakpoint and keeps only those where the value changes. The
   * value at the previous breakpoint stands for the whole stretch below each one. Example: if A
   * covers the stretch up to a bound and nothing covers the next breakpoint, that bound is stored
   * as (A, default).
   */
  ScaleRangeLookup(ScaleRangeLookupBuilder builder) {
    Set<MapScale> breakpointSet = new HashSet<>();
    builder.entries.forEach(e -> {
      // Both bounds of every range are candidate breakpoints.
      breakpointSet.add(e.getKey().getMin());
      breakpointSet.add(e.getKey().getMax());
    });

    // Tested before the extremes are added, so this is true only when the entries themselves reach
    // both extreme scales.
    boolean hasMinAndMax = breakpointSet.contains(MapScale.MAX_ZOOMED_OUT) && breakpointSet.contains(MapScale.MAX_ZOOMED_IN);
    // The extreme scales always bound the list of breakpoints.
    breakpointSet.add(MapScale.MAX_ZOOMED_OUT);
    breakpointSet.add(MapScale.MAX_ZOOMED_IN);
    // The HashSet merges duplicate bounds, and sorting uses the natural order of MapScale.
    List<MapScale> sortedBreakpoints = breakpointSet.stream().sorted().collect(Collectors.toList());
    // First and last breakpoint are never required as keys.
    for (int i = 1; i < sortedBreakpoints.size() - 1; i++) {
      CrsReference lowerValue = valueFor(sortedBreakpoints.get(i - 1), builder);
      CrsReference upperValue = valueFor(sortedBreakpoints.get(i), builder);
      // Objects.equals makes two null values count as no change, so no breakpoint is stored.
      if (!Objects.equals(lowerValue, upperValue)) {
        rangeValues.put(
            sortedBreakpoints.get(i),
            new KeyValuePair<>(lowerValue, upperValue)
        );
      }
    }
    // When the entries reach both extremes, the fallback combines all entry values and ignores the
    // builder default.
    if (hasMinAndMax) {
      this.defaultValue = combineValues(builder.entries.stream().map(KeyValuePair::getValue).collect(Collectors.toList()), null);
    } else {
      this.defaultValue = builder.defaultValue;
    }
    // Only the scales where the value changes. The extremes never appear, because the loop skips
    // the first and last entries.
    List<MapScale> keys = new ArrayList<>(rangeValues.keySet());
    this.breakpoints = Collections.unmodifiableList(keys);
  }

  /**
   * Tells whether the scale lies within the range: above (or, for a closed bound, at) its minimum
   * and below (or, for a closed bound, at) its maximum.
   */
  private static boolean contains(TLcdDimensionInterval<MapScale> aRange, MapScale aScale) {
    int fromMin = aScale.compareTo(aRange.getMin());
    int toMax = aScale.compareTo(aRange.getMax());
    boolean aboveMin = fromMin > 0 || fromMin == 0 && aRange.getClosureMin() == TLcdDimensionInterval.Closure.CLOSED;
    boolean belowMax = toMax < 0 || toMax == 0 && aRange.getClosureMax() == TLcdDimensionInterval.Closure.CLOSED;
    return aboveMin && belowMax;
  }

  /**
   * Returns the combined value of all values covering the given scale. Returns the builder's default
   * value if no values are covering the scale, or null if one of the covering values is null.
   */
  private static CrsReference valueFor(MapScale lookupValue, ScaleRangeLookupBuilder builder) {
    // An entry counts when its range contains the scale, including scales equal to a bound.
    Stream<CrsReference> values = builder.entries.stream()
                                                 .filter(entry -> contains(entry.getKey(), lookupValue))
                                                 .map(KeyValuePair::getValue);
    // Collecting into a Set turns a value given by several ranges into one value instead of an OR
    // of copies.
    return ScaleRangeLookup.combineValues(values.collect(Collectors.toSet()), builder.defaultValue);
  }

  /**
   * Combines the given values into one; returns the given default value if there are none, and null
   * if there are several and one of them is null.
   */
  private static CrsReference combineValues(Collection<CrsReference> filters, CrsReference defaultValue) {
    if (filters.isEmpty()) {
      return defaultValue;
    } else if (filters.size() == 1) {
      return filters.iterator().next();
    } else {
      // Tested before DEFAULT_VALUE is filtered out, so any null among several values wins.
      if (filters.contains(null)) {
        return null;
      }
      // Compares by identity, so a filter equal to DEFAULT_VALUE that is a different instance is
      // kept.
      List<CrsReference> validFilters = filters.stream().filter(value -> value != DEFAULT_VALUE).collect(Collectors.toList());
      if (validFilters.isEmpty()) {
        // Only default values were given.
        return DEFAULT_VALUE;
      }
      return OgcFilterFacade.createOrFilter(validFilters.toArray(new CrsReference[validFilters.size()]));
    }
  }

  /**
   * Returns the corresponding value for a given map scale.
   *
   * @param mapScale the map scale
   * @return the corresponding value or null
   */
  public CrsReference valueAt(MapScale mapScale) {
    // With no changes, one value holds at every scale.
    if (breakpoints.isEmpty()) {
      return defaultValue;
    } else {
      // Smallest breakpoint at or above the scale; its stored pair describes this scale.
      Map.Entry<MapScale, KeyValuePair<CrsReference, CrsReference>> entry = rangeValues.ceilingEntry(mapScale);
      if (entry != null) {
        // At a breakpoint the value at it applies, before it the value below it.
        return entry.getKey().equals(mapScale)
               ? entry.getValue().getValue()
               : entry.getValue().getKey();
      } else {
        // Above the last breakpoint. The map is not empty here, so floorEntry returns an entry.
        return rangeValues.floorEntry(mapScale).getValue().getValue();
      }
    }
  }

  /**
   * Returns the corresponding value for a given double representing a map scale.
   *
   * @param scale the double value representing a map scale
   * @return the corresponding value or null
   */
  @Deprecated
  public CrsReference valueAtScale(double scale) {
    return valueAt(new MapScale(scale));
  }

  /**
   * Returns the list of breakpoints at which the value changes as double values.
   * @see #getBreakpoints()
   */
  @Deprecated
  public List<Double> getValues() {
    return breakpoints.stream().map(MapScale::getValue).collect(Collectors.toList());
  }

  /**
   * Returns an ordered unmodifiable list of the breakpoints at which the value changes.
   */
  public List<MapScale> getBreakpoints() {
    return breakpoints;
  }

  /**
   * Creates a new empty {@link ScaleRangeLookupBuilder builder} for {@link ScaleRangeLookup}.
   */
  public static ScaleRangeLookupBuilder builder() {
    return new ScaleRangeLookupBuilder();
  }
}
