package com.luciad.internal.multidimensional;

import com.luciad.internal.util.ILinAccessor;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.text.TLcdISO8601DateFormat;
import com.luciad.util.TLcdPair;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.Duration;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;

public final class TLinMultiDimensionalUtil {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinMultiDimensionalUtil.class);

  private static final TLcdISO8601DateFormat ISO_8601_DATE_FORMAT = new TLcdISO8601DateFormat();
  private static final Object factoryLock = new Object();
  private static DatatypeFactory datatypeFactory;

  private static final ShallowCopyRegistry shallowCopyRegistry = new ShallowCopyRegistry();

  private static ILinAccessor<TLcdDimensionFilter, Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>>> readOnlyMapAccessor;

  private TLinMultiDimensionalUtil() {
    //utility
  }

  /**
   * Returns the dimensions of the given multi-dimensionals. Only a single multi-dimensional is supported.
   *
   * @param aMultiDimensionals The multi-dimensionals to merge.
   *
   * @return The dimensions of the given multi-dimensional, or an empty list if there is none.
   */
  public static List<? extends ILcdDimension<?>> mergeMultiDimensionals(List<ILcdMultiDimensional> aMultiDimensionals) {
    if (aMultiDimensionals == null || aMultiDimensionals.isEmpty()) {
      return Collections.emptyList();
    }

    // A single multi-dimensional returns its own dimension list, which is not copied.
    if (aMultiDimensionals.size() == 1) {
      return aMultiDimensionals.get(0).getDimensions();
    } else {
      throw new UnsupportedOperationException("Merging of multiple dimensions currently not supported.");
    }
  }

  /**
   * Builds a filter that accepts all values of the given set of dimensions.
   *
   * @param aDimensions aDimensions
   *
   * @return filter that accepts all values of the given set of dimensions.
   */
  public static TLcdDimensionFilter createAcceptAllFilterFor(List<? extends ILcdDimension<?>> aDimensions) {
    TLcdDimensionFilter.Builder builder = TLcdDimensionFilter.newBuilder();

    for (ILcdDimension<?> dimension : aDimensions) {
      builder.filterDimension(dimension.getAxis(), dimension.getUnionOfValues());
    }

    return builder.build();
  }

  /**
   * Builds a filter that accepts one value for each dimension.
   *
   * @param aDimensions aDimensions
   *
   * @return filter that accepts the first values of the given set of dimensions.
   */
  public static TLcdDimensionFilter createAcceptFirstFilterFor(List<? extends ILcdDimension<?>> aDimensions) {
    TLcdDimensionFilter.Builder builder = TLcdDimensionFilter.newBuilder();

    for (ILcdDimension<?> dimension : aDimensions) {
      // Only the first value of each dimension is taken; a dimension with no values throws
      // NoSuchElementException.
      builder.filterDimension(dimension.getAxis(), (TLcdDimensionInterval) dimension.getValues().iterator().next());
    }

    return builder.build();
  }

  /**
   * Checks if two {@link TLcdDimensionInterval}s overlap when the interval closures are considered.
   *
   * @param aInterval1 First interval. Can be <code>null</code>.
   * @param aInterval2 Second interval. Can be <code>null</code>.
   *
   * @return <code>true</code> when both intervals are not <code>null</code> and they overlap,
   * <code>false</code> otherwise.
   */
  public static <T> boolean overlaps(TLcdDimensionInterval<T> aInterval1, TLcdDimensionInterval<T> aInterval2) {
    if (aInterval1 == null || aInterval2 == null) {
      return false;
    }

    Comparable min1 = (Comparable) aInterval1.getMin();
    Comparable max2 = (Comparable) aInterval2.getMax();
    // A null bound stands for an unbounded side, so the comparison is forced to -1 or 1, meaning
    // the intervals always extend past each other on that side.
    int min1Max2Compare = (min1 != null && max2 != null) ? min1.compareTo(max2) : -1;

    Comparable max1 = (Comparable) aInterval1.getMax();
    Comparable min2 = (Comparable) aInterval2.getMin();
    int max1Min2Compare = (max1 != null && min2 != null) ? max1.compareTo(min2) : 1;

    // When the intervals touch at a single point, they overlap only if both touching bounds are
    // closed. Example: [1,2] and [2,3] overlap, but [1,2) and [2,3] do not.
    if ((min1Max2Compare == 0) || (max1Min2Compare == 0)) {
      if (min1Max2Compare == 0) {
        // 1----2 ?
        return aInterval1.getClosureMin() == TLcdDimensionInterval.Closure.CLOSED &&
               aInterval2.getClosureMax() == TLcdDimensionInterval.Closure.CLOSED;
      } else if (max1Min2Compare == 0) {
        // 2----1 ?
        return aInterval1.getClosureMax() == TLcdDimensionInterval.Closure.CLOSED &&
               aInterval2.getClosureMin() == TLcdDimensionInterval.Closure.CLOSED;
      }

      return false;
    }

    return (min1Max2Compare < 0) && (max1Min2Compare > 0) || // 1----2----10
           (min1Max2Compare > 0) && (max1Min2Compare < 0);   // 2----1----10
  }

  /**
   * Checks if a {@link TLcdDimensionInterval} contains the given value, taking into account the interval closures.
   */
  public static boolean contains(TLcdDimensionInterval<? extends Comparable> aInterval, Comparable aValue) {
    // Neither bound may be null here, because compareTo is called on each bound without a null
    // check.
    int minCompare = aValue.compareTo(aInterval.getMin());
    int maxCompare = aValue.compareTo(aInterval.getMax());
    return ((aInterval.getClosureMin() == TLcdDimensionInterval.Closure.CLOSED && minCompare >= 0) ||
            (aInterval.getClosureMin() == TLcdDimensionInterval.Closure.OPEN && minCompare > 0))
           &&
           ((aInterval.getClosureMax() == TLcdDimensionInterval.Closure.CLOSED && maxCompare <= 0) ||
            (aInterval.getClosureMax() == TLcdDimensionInterval.Closure.OPEN && maxCompare < 0));
  }

  /**
   * Returns a list containing all possible filters for the given dimensions.
   *
   * @param aDimensions aDimensions
   *
   * @return list containing all possible filters, or null if aDimensions is null.
   */
  public static List<TLcdDimensionFilter> getAllFilters(List<? extends ILcdDimension<?>> aDimensions) {
    if (aDimensions == null) {
      return null;
    }

    if (aDimensions.isEmpty()) {
      return Collections.emptyList();
    }

    List<TLcdDimensionFilter> result = new ArrayList<>();
    collectFilters(aDimensions, 0, result, TLcdDimensionFilter.newBuilder());
    return result;
  }

  /**
   * Count all possible combinations of one dimension value each from the given set of dimensions.
   *
   * @param aDimensions aDimensions
   *
   * @return count of all possible combinations of the given set of dimensions, or -1 if
   * aDimensions is null.
   */
  public static int countAllCombinationsOfValues(List<? extends ILcdDimension<?>> aDimensions) {

    if (aDimensions == null) {
      return -1;
    }

    if (aDimensions.isEmpty()) {
      return 0;
    }

    // The product can overflow int when there are many large dimensions. An empty dimension makes
    // the count 0.
    int count = 1;
    for (ILcdDimension<?> dimension : aDimensions) {
      count *= countAllValues(dimension);
    }

    return count;
  }

  // Creates all possible combinations of dimension values of a filter.
  private static void collectFilters(List<? extends ILcdDimension<?>> aDimensionsWithPossibleValues,
                                     int aDimension,
                                     List<TLcdDimensionFilter> aPossibleFiltersSFCT,
                                     TLcdDimensionFilter.Builder aFilterBuilder) {
    // Recursion ends once every dimension has been given a value; the result is the cartesian
    // product of all value lists. A dimension with no values yields no filters at all.
    if (aDimension == aDimensionsWithPossibleValues.size()) {
      aPossibleFiltersSFCT.add(aFilterBuilder.build());
      return;
    }

    ILcdDimension<?> dimensionWithPossibleValues = aDimensionsWithPossibleValues.get(aDimension);
    for (TLcdDimensionInterval<?> possibleValue : dimensionWithPossibleValues.getValues()) {
      // Building and then calling asBuilder gives each branch its own builder, so sibling values
      // of this dimension do not overwrite each other's choice.
      TLcdDimensionFilter.Builder newFilterBuilder = aFilterBuilder.build().asBuilder();
      newFilterBuilder.filterDimension(dimensionWithPossibleValues.getAxis(), possibleValue);
      collectFilters(aDimensionsWithPossibleValues, aDimension + 1, aPossibleFiltersSFCT, newFilterBuilder);
    }
  }

  /**
   * Returns the index of the first filter in <code>aAllFilters</code> which is compatible, i.e., has the same axis and values, as
   * <code>aFilterToMatch</code>.
   *
   * @param aAllFilters     list of filters to look through
   * @param aFilterToMatch  filter to match
   *
   * @return the index of the first compatible filter, or <code>-1</code> if no such filter was found.
   */
  public static int indexOfFilter(List<TLcdDimensionFilter> aAllFilters, TLcdDimensionFilter aFilterToMatch) {
    nextFilter:
    for (int i = 0; i < aAllFilters.size(); i++) {
      TLcdDimensionFilter filter = aAllFilters.get(i);
      // Axes that the candidate filter does not restrict (a null interval) are treated as
      // matching, so a less specific filter can be returned as compatible.
      for (Map.Entry<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> parameterToMatch : asReadOnlyMap(aFilterToMatch).entrySet()) {
        TLcdDimensionInterval<?> value = filter.getInterval(parameterToMatch.getKey());
        if (value != null && !value.equals(parameterToMatch.getValue())) {
          continue nextFilter;
        }
      }
      return i;
    }
    return -1;
  }

  /**
   * Returns the total number of values in the given dimension.
   *
   * @param aDimension aDimension
   *
   * @return the total number of values in the given dimension, or -1 if aDimension is
   * null.
   */
  public static int countAllValues(ILcdDimension<?> aDimension) {
    if (aDimension == null) {
      return -1;
    }

    return aDimension.getValues().size();
  }

  /**
   * Registers an accessor that can be used to obtain an internal read-only map representation of a given dimension filter.
   *
   * @param aAccessor    An accessor for dimension filters.
   */
  public static void registerReadOnlyMapAccessor(ILinAccessor<TLcdDimensionFilter, Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>>> aAccessor) {
    readOnlyMapAccessor = aAccessor;
  }

  /**
   * Obtains the internal read-only map representation of the given dimension filter.
   *
   * @param aFilter    A dimension filter.
   */
  public static Map<TLcdDimensionAxis<?>, TLcdDimensionInterval<?>> asReadOnlyMap(TLcdDimensionFilter aFilter) {
    // registerReadOnlyMapAccessor must be called before this method, otherwise the accessor field
    // is still null.
    return readOnlyMapAccessor.access(aFilter);
  }

  /**
   * Finds the closest snap value for the given interval.
   *
   * @param aSnapMode        The snap mode.
   * @param aInterval        The interval for which to find a snap value.
   * @param aSortedIntervals The list of possible snap values to consider, assumed to be sorted.
   *
   * @return Returns the closest snap value, according to the given snap mode, or <code>null</code> if no such value can be found.
   */
  public static TLcdDimensionInterval<?> findSnapInterval(TLcdDimensionFilter.SnapMode aSnapMode, TLcdDimensionInterval<Comparable> aInterval, List<? extends TLcdDimensionInterval<Comparable>> aSortedIntervals) {
    if (aSnapMode == null) {
      return aInterval;
    }
    TLcdDimensionInterval previousInterval = null;
    TLcdDimensionInterval nextInterval = null;
    // The binary search relies on aSortedIntervals being sorted in the natural order of
    // TLcdDimensionInterval. On an exact match, previous and next point to the same element, and
    // NEAREST treats that case through its identity check.
    int i = Collections.binarySearch(aSortedIntervals, aInterval);
    if (i >= 0) {
      // The queried value matches one of the intervals exactly
      nextInterval = aSortedIntervals.get(i);
      previousInterval = nextInterval;
    } else {
      // No interval was found for the queried value. The binary search returns (-(insertion point) - 1),
      // which is equivalent to ~(insertion point), where ~x is the bitwise complement, i.e., ~x = -x - 1.
      i = ~i;  // i = -i - 1
      if (i < aSortedIntervals.size()) {
        nextInterval = aSortedIntervals.get(i);
      }
      if (i >= 1) {
        previousInterval = aSortedIntervals.get(i - 1);
      }
    }
    // Check if we are in the range of the nextInterval or previousInterval
    if (nextInterval != null && overlaps(aInterval, nextInterval)) {
      return aInterval;
    } else if (previousInterval != null && overlaps(aInterval, previousInterval)) {
      return aInterval;
    }
    switch (aSnapMode) {
      case PREVIOUS:
        return previousInterval;
      case NEXT:
        return nextInterval;
      case NEAREST:
        // previousInterval == nextInterval holds only after an exact match. When nothing lies
        // before the query, the next value is the only candidate.
        if (previousInterval == null || previousInterval == nextInterval) {
          return nextInterval;
        } else if (nextInterval == null) {
          return previousInterval;
        } else {
          // A missing bound or a non-numeric, non-Date bound becomes an infinity, so its distance
          // becomes infinite and the other side wins. Example: query [5,6], previous max 3, next
          // min 7 gives distances 2 and 1, so next is chosen. On a tie, next wins.
          double minDoubleValue = toDouble(aInterval.getMin(), Double.NEGATIVE_INFINITY);
          double maxDoubleValue = toDouble(aInterval.getMax(), Double.POSITIVE_INFINITY);
          double nextMinDoubleValue = toDouble(nextInterval.getMin(), Double.NEGATIVE_INFINITY);
          double previousMaxDoubleValue = toDouble(previousInterval.getMax(), Double.POSITIVE_INFINITY);
          double distanceToPrevious = minDoubleValue - previousMaxDoubleValue;
          double distanceToNext = nextMinDoubleValue - maxDoubleValue;
          if (distanceToNext <= distanceToPrevious) {
            return nextInterval;
          } else {
            return previousInterval;
          }
        }
      default:
        throw new IllegalArgumentException("Unsupported snap mode: " + aSnapMode);
    }
  }

  /**
   * Dates are compared as epoch milliseconds, so a distance between Date values is measured in
   * milliseconds.
   */
  private static double toDouble(Object aValue, double aDefault) {
    if (aValue instanceof Number) {
      return ((Number) aValue).doubleValue();
    } else if (aValue instanceof Date) {
      return ((Date) aValue).getTime();
    }
    return aDefault;
  }

  /**
   * Checks if the given axis can be considered as a vertical axis (e.g. altitude, level, flight level, ...).
   *
   * @param aAxis    The axis
   *
   * @return <code>true</code> when the given axis can be considered as a vertical axis.
   */
  public static boolean isVerticalAxis(TLcdDimensionAxis aAxis) {
    ILcdISO19103UnitOfMeasure unit = aAxis.getUnit();
    // A unit whose measure type is ALTITUDE, or whose measure type name contains "level" in any
    // letter case, counts as vertical.
    return unit != null &&
           (TLcdISO19103MeasureTypeCodeExtension.ALTITUDE.equals(unit.getMeasureType()) ||
            unit.getMeasureType().getName().toLowerCase().contains("level"));
  }

  /**
   * Returns <code>true</code> if the given axis is the time axis.
   *
   * @param aAxis    the given axis
   *
   * @return <code>true</code> if the given axis is the time axis, <code>false</code> otherwise.
   */
  public static boolean isTimeAxis(TLcdDimensionAxis aAxis) {
    return aAxis.getType() == Date.class;
  }

  /**
   * Returns the time interval from the given time bounds.
   *
   * @param aTimeBounds      the time bounds. When a time bound is not {@link ILcdTimeBounds.Boundedness#BOUNDED bounded}, no time value will be extracted.
   *
   * @return the extracted time interval.
   */
  public static TLcdDimensionInterval<Date> dimensionIntervalFromTimeBounds(ILcdTimeBounds aTimeBounds) {
    if (aTimeBounds == null) {
      return null;
    }

    // only bounded times are extracted, otherwise null is used
    Date min = aTimeBounds.getBeginTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED ? new Date(aTimeBounds.getBeginTime()) : null;
    Date max = aTimeBounds.getEndTimeBoundedness() == ILcdTimeBounds.Boundedness.BOUNDED ? new Date(aTimeBounds.getEndTime()) : null;

    return TLcdDimensionInterval.create(Date.class, min, max);
  }

  /**
   * Creates a dimension filter builder, starting from the model's filter, which implements the snap mode given by
   * aSnapMode: if aFilter has a selected value for one of the dimensions in aDimensions, then that interval is
   * replaced by the single-valued snap interval found among the dimension's values. If no such interval exists,
   * the original interval is used.
   *
   * @param aModel the multi-dimensional model
   * @param aFilter dimension filter potentially containing intervals that need to be "snapped" to an existing interval
   * @param aDimensions the list of relevant dimensions
   * @param aSnapMode the selected snap mode
   * @return a new builder for a "snapped" version of aFilter, according to aSnapMode.
   */
  public static TLcdDimensionFilter.Builder createSnapFilterBuilder(ILcdMultiDimensionalModel aModel, TLcdDimensionFilter aFilter, List<? extends ILcdDimension<?>> aDimensions, TLcdDimensionFilter.SnapMode aSnapMode) {
    // The builder starts from the model's current filter, so axes not listed in aDimensions keep
    // their model values. Only axes that aFilter sets are changed.
    TLcdDimensionFilter.Builder snapFilterBuilder = aModel.getDimensionFilter().asBuilder();
    for (ILcdDimension<?> dimension : aDimensions) {
      TLcdDimensionAxis<?> axis = dimension.getAxis();
      TLcdDimensionInterval<Comparable> interval = (TLcdDimensionInterval<Comparable>) aFilter.getAndConvertInterval(axis);
      if (interval != null) {
        List<TLcdDimensionInterval<Comparable>> intervals = (List<TLcdDimensionInterval<Comparable>>) (List) dimension.getValues();
        TLcdDimensionInterval<?> snapInterval = TLinMultiDimensionalUtil.findSnapInterval(aSnapMode, interval, intervals);
        // A snap result that spans a range, or no result at all, falls back to the query interval.
        if (snapInterval != null && snapInterval.isSingleValue()) {
          snapFilterBuilder.filterDimension(axis, snapInterval);
        } else {
          snapFilterBuilder.filterDimension(axis, interval);
        }
      }
    }
    return snapFilterBuilder;
  }

  /**
   * Registers a function that creates a shallow copy of models of a particular type.
   *
   * @param aClass    The class of the models for which this registration applies.
   * @param aFunction    The function that creates a new model for a given model.
   */
  public static void registerShallowCopyFunction(Class<? extends ILcdMultiDimensionalModel> aClass, Function<ILcdMultiDimensionalModel, ILcdMultiDimensionalModel> aFunction) {
    shallowCopyRegistry.register(aClass, aFunction);
  }

  /**
   * Returns <code>true</code> if a shallow copy of the given model can be obtained.
   *
   * @param aModel    The model for which the shallow copy check needs to be done.
   *
   * @return <code>true</code> if a shallow copy of the given model can be obtained.
   */
  public static boolean canGetShallowCopy(ILcdMultiDimensionalModel aModel) {
    return shallowCopyRegistry.canCopy(aModel);
  }

  /**
   * Returns a shallow copy of the given model, if supported.
   *
   * @param aModel    The model for which a shallow copy needs to be obtained.
   *
   * @return A shallow copy of the given model.
   */
  public static ILcdMultiDimensionalModel getShallowCopy(ILcdMultiDimensionalModel aModel) {
    return shallowCopyRegistry.copy(aModel);
  }

  private static class ShallowCopyRegistry {

    /**
     * The map is a plain HashMap with no synchronization, so registration should happen before any
     * concurrent copy calls.
     */
    private Map<Class, Function<ILcdMultiDimensionalModel, ILcdMultiDimensionalModel>> copyFunctions = new HashMap<>();

    private ILcdMultiDimensionalModel copy(ILcdMultiDimensionalModel aModel) {
      // Lookup uses the exact runtime class, so subclasses of a registered class are not covered.
      Function<ILcdMultiDimensionalModel, ILcdMultiDimensionalModel> modelSupplier = copyFunctions.get(aModel.getClass());
      if (modelSupplier == null) {
        throw new IllegalArgumentException("No copy function registered for class: " + aModel.getClass());
      }
      return modelSupplier.apply(aModel);
    }

    private void register(Class<? extends ILcdMultiDimensionalModel> aClass, Function<ILcdMultiDimensionalModel, ILcdMultiDimensionalModel> aFunction) {
      copyFunctions.put(aClass, aFunction);
    }

    private boolean canCopy(ILcdMultiDimensionalModel aModel) {
      return copyFunctions.get(aModel.getClass()) != null;
    }
  }

  /**
   * The array holds min, then optionally max, then optionally a resolution. A resolution that
   * parses as the number 0 yields a single range rather than a list of individual values.
   */
  public static List<TLcdDimensionInterval> parseDimensionInterval(TLcdDimensionAxis aDimensionAxis, String[] aInterval) throws ParseException {
    Comparable min = parseDimensionValue(aDimensionAxis.getType(), aDimensionAxis.getUnit(), aInterval[0]);
    if (aInterval.length == 1) {
      return Collections.singletonList(TLcdDimensionInterval.createSingleValue(aDimensionAxis.getType(), min));
    }
    Comparable max = parseDimensionValue(aDimensionAxis.getType(), aDimensionAxis.getUnit(), aInterval[1]);
    if (aInterval.length == 2) {
      return Collections.singletonList(TLcdDimensionInterval.create(aDimensionAxis.getType(), min, max));
    }
    String resolutionString = aInterval[2];
    if (resolutionString == null) {
      throw new ParseException("Can not parse resolution null", 0);
    }

    if (isZeroResolution(resolutionString)) {
      return Collections.singletonList(TLcdDimensionInterval.create(aDimensionAxis.getType(), min, max));
    }

    if (isTimeAxis(aDimensionAxis)) {
      TLcdPair<Period, Duration> periodicity = parseResolutionPeriod(resolutionString);

      ArrayList<TLcdDimensionInterval> result = new ArrayList<>();
      ZonedDateTime maxDT = ((Date) max).toInstant().atZone(ZoneId.of("UTC"));
      // Steps are taken in UTC so that day and month steps do not shift across daylight saving
      // changes. The calendar part (years, months, days) is added first and the clock part (hours,
      // minutes, seconds) second; swapping the order can change the result near month ends.
      // Example: a 1 day step from 0:00 on 31 January lands on 1 February; a 1 month step lands on
      // 28 or 29 February. Values stop once they pass max, and max is included only when it is
      // reached exactly.
      for (ZonedDateTime value = ((Date) min).toInstant().atZone(ZoneId.of("UTC"));
           value.compareTo(maxDT) <= 0;
           value = value.plus(periodicity.getKey()), value = value.plus(periodicity.getValue())
      ) {
        result.add(TLcdDimensionInterval.createSingleValue(aDimensionAxis.getType(), Date.from(value.toInstant())));
      }
      return result;
    } else {
      // Only measure axes reach this line; the resolution is read as a measure in the axis unit.
      TLcdISO19103Measure resolutionMeasure = (TLcdISO19103Measure) parseDimensionValue(aDimensionAxis.getType(), aDimensionAxis.getUnit(), resolutionString);
      if (resolutionMeasure.getValue() <= 0) {
        throw new ParseException("Cannot accept negative or zero resolution " + resolutionString, 0);
      }

      ArrayList<TLcdDimensionInterval> result = new ArrayList<>();
      double minValue = ((TLcdISO19103Measure) min).getValue();
      TLcdISO19103Measure value = new TLcdISO19103Measure(minValue, aDimensionAxis.getUnit());
      int count = 0;
      // Each step is recomputed as min + resolution * count instead of adding the resolution to
      // the previous value, so rounding errors do not accumulate. Example: min 0, resolution 0.1
      // gives the sixth value as 0 + 0.1 * 6 rather than six repeated additions. The loop stops at
      // the first value greater than max, so max itself is included only when it lies on the grid.
      for (; value.compareTo((TLcdISO19103Measure) max) <= 0; value = new TLcdISO19103Measure(minValue + resolutionMeasure.getValue() * ++count, value.getUnitOfMeasure())) {
        result.add(TLcdDimensionInterval.createSingleValue(aDimensionAxis.getType(), value));
      }
      return result;
    }
  }

  private static TLcdPair<Period, Duration> parseResolutionPeriod(String aResolutionString) throws ParseException {
    try {
      javax.xml.datatype.Duration d = getDatatypeFactory().newDuration(aResolutionString);
      // A zero or negative duration would never advance the time loop in parseDimensionInterval,
      // so it would run without end; such durations are rejected here.
      if (d.getSign() <= 0) {
        throw new ParseException("Cannot accept negative or zero duration " + aResolutionString, 0);
      }
      // Fractional seconds are kept to nanosecond precision.
      BigDecimal seconds = (BigDecimal) d.getField(DatatypeConstants.SECONDS);
      int nanos = seconds == null ? 0 : seconds.remainder(BigDecimal.ONE).movePointRight(9).intValue();
      Period period = Period.of(d.getYears(), d.getMonths(), d.getDays());
      Duration duration = Duration.ofHours(d.getHours()).plus(Duration.ofMinutes(d.getMinutes()).plus(Duration.ofSeconds(d.getSeconds(), nanos)));
      if (period.isZero() && duration.isZero()) {
        throw new ParseException("Cannot accept duration shorter than one nanosecond " + aResolutionString, 0);
      }
      return new TLcdPair<>(period, duration);
    } catch (DatatypeConfigurationException exc) {
      throw new RuntimeException(exc);
    } catch (IllegalArgumentException exc) {
      throw (ParseException) new ParseException("Can not parse "
                                                + aResolutionString, 0).initCause(exc);
    }


  }

  private static DatatypeFactory getDatatypeFactory() throws DatatypeConfigurationException {
    // The factory is created lazily, once, under a lock, because DatatypeFactory.newInstance is
    // costly.
    synchronized (factoryLock) {
      if (datatypeFactory == null) {
        datatypeFactory = DatatypeFactory.newInstance();
      }
      return datatypeFactory;
    }
  }

  private static boolean isZeroResolution(String aResolution) {
    try {
      return Double.parseDouble(aResolution) == 0.0;
    } catch (NumberFormatException aE) {
      //This indicates the aResolution is not a number...
      return false;
    }
  }

  public static Comparable parseDimensionValue(Class aType, ILcdISO19103UnitOfMeasure aUnitOfMeasure, String aValue) throws ParseException {
    if (aValue == null) {
      throw new ParseException("Cannot parse null", 0);
    }
    try {
      if (aType == Date.class) {
        // Unparseable text yields null from parseObject, which is reported as a ParseException.
        Date date = (Date) ISO_8601_DATE_FORMAT.parseObject(aValue, new ParsePosition(0));
        if (date == null) {
          throw new ParseException("Cannot parse " + aValue, 0);
        }
        return date;
      } else if (aType == TLcdISO19103Measure.class) {
        return new TLcdISO19103Measure(Double.parseDouble(aValue), aUnitOfMeasure);
      } else {
        throw new ParseException("Cannot parse value[" + aValue + "] of type [" + aType + "] with unit [" + aUnitOfMeasure + "]. Can parse Date.class and TLcdISO19103Measure.class.", 0);
      }
    } catch (IllegalArgumentException exception) {
      throw (ParseException) new ParseException("Cannot parse " + aValue, 0).initCause(exception);
    }
  }

  public static String formatDimensionValue(Object aDimensionValue) {
    final String result;
    if (aDimensionValue == null) {
      result = null;
    } else if (aDimensionValue instanceof Date) {
      result = ISO_8601_DATE_FORMAT.format(aDimensionValue);
    } else if (aDimensionValue instanceof ILcdISO19103Measure) {
      // Measures are formatted as their number only, without the unit.
      result = String.valueOf(((ILcdISO19103Measure) aDimensionValue).getValue());
    } else {
      throw new IllegalArgumentException("Cannot format " + aDimensionValue + " (only ILcdISO19103Measure and Date can be formatted)");
    }
    return result;
  }
}
