/*
 * Static helpers for dimension values and filters. They build filters from dimension values, test
 * overlap and containment of ranges with open or closed ends, enumerate every combination of one
 * range per dimension, and snap a requested range onto the allowed values of an axis. They also
 * parse start/end/resolution strings into point lists and format values as text. Shared static
 * state includes one date format, a DatatypeFactory created lazily under LOCK, a registry of copy
 * functions for Copyable templates, and a cache accessor. setCache must be called before
 * findMatchingIndex or getCachedValues can be used.
 */
package com.luciad.internal.dimension;

import com.luciad.format.DateTimeFormat;
import com.luciad.internal.util.ValueAccessor;
import com.luciad.dimension.Closure;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionFilterBuilder;
import com.luciad.dimension.SearchMode;
import com.luciad.dimension.ValueRange;
import com.luciad.shape.BoundType;
import com.luciad.shape.TimeSpan;
import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.MeasureType;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;

/**
 * Utility class for dealing with {@link DimensionFilter} classes and {@link com.luciad.dimension.DimensionValue}.
 */
public final class Dimensions {

  private static final Logger LOG = LoggerFactory.getLogger(Dimensions.class);

  private static final DateTimeFormat DATE_FORMAT = new DateTimeFormat();
  private static final Object LOCK = new Object();

  private static DatatypeFactory datatypeFactory;

  private static final CopyFunctionRegistry functionRegistry = new CopyFunctionRegistry();

  /**
   * Null until setCache is called. getCachedValues dereferences it directly, so using it earlier
   * throws NullPointerException.
   */
  private static ValueAccessor<DimensionFilter, Map<com.luciad.dimension.DimensionAxisDef<?>, ValueRange<?>>> dimensionCache;

  private Dimensions() {
  }

  /**
   * A null or empty list gives an empty list, and a single source returns its own dimension list.
   * Two or more sources always throw UnsupportedOperationException.
   */
  public static List<? extends com.luciad.dimension.DimensionValue<?>> singleDimensions(List<com.luciad.multidimensional.MultiDimensional> aSources) {
    if (aSources == null || aSources.isEmpty()) {
      return Collections.emptyList();
    }

    if (aSources.size() == 1) {
      return aSources.get(0).getDimensions();
    }
    throw new UnsupportedOperationException("Merging of multiple dimensions currently not supported.");
  }

  /**
   * Creates a <code>DimensionFilter</code> based on the list of <code>DimensionValue</code>s.<p>
   *
   * @param aValues    list of <code>DimensionValue</code>s
   * @return a <code>DimensionFilter</code> based on the list of <code>DimensionValue</code>s.<p>
   */
  public static DimensionFilter createDimensionSet(List<? extends com.luciad.dimension.DimensionValue<?>> aValues) {
    // Each axis is mapped to the full extent of its dimension value, not to a single range.
    DimensionFilterBuilder dimensionFilter = DimensionFilter.newBuilder();
    for (com.luciad.dimension.DimensionValue dimensionValue : aValues) {
      dimensionFilter.put(dimensionValue.getAxis(), dimensionValue.getExtent());
    }
    return dimensionFilter.build();
  }

  /**
   * Takes the first range of each dimension. A dimension with no values throws
   * NoSuchElementException from next().
   */
  public static DimensionFilter createFirstValueSet(List<? extends com.luciad.dimension.DimensionValue<?>> aValues) {
    DimensionFilterBuilder dimensionFilter = DimensionFilter.newBuilder();
    for (com.luciad.dimension.DimensionValue dimensionValue : aValues) {
      dimensionFilter.withInterval(dimensionValue.getAxis(), (ValueRange) dimensionValue.getValues().iterator().next());
    }

    return dimensionFilter.build();
  }

  /**
   * lower compares the left minimum with the right maximum, and upper compares the left maximum
   * with the right minimum. A missing bound leaves lower at -1 or upper at 1, so an unbounded side
   * never separates the ranges. When endpoints touch, the result depends on closures: for left
   * [5,10] and right [10,20], lower is below 0 and upper is 0, so the ranges overlap only if
   * left's max and right's min are both CLOSED. For left [0,5) and right (3,8), lower < 0 and
   * upper > 0, so they overlap.
   */
  public static <T> boolean intervalsOverlap(ValueRange<T> aLeft, ValueRange<T> aRight) {
    if (aLeft == null || aRight == null) {
      return false;
    }

    @SuppressWarnings("unchecked")
    Comparable<T> lowerMin = (Comparable<T>) aLeft.getMin();
    T upperMax = aRight.getMax();
    int lower = -1;
    if (lowerMin != null && upperMax != null) {
      lower = lowerMin.compareTo(upperMax);
    }

    @SuppressWarnings("unchecked")
    Comparable<T> lowerMax = (Comparable<T>) aLeft.getMax();

    T upperMin = aRight.getMin();
    int upper = 1;
    if (lowerMax != null && upperMin != null) {
      upper = lowerMax.compareTo(upperMin);
    }

    if (lower == 0 || upper == 0) {
      if (lower == 0) {
        return aLeft.getMinClosure() == Closure.CLOSED && aRight.getMaxClosure() == Closure.CLOSED;
      }
      if (upper == 0) {
        return aLeft.getMaxClosure() == Closure.CLOSED && aRight.getMinClosure() == Closure.CLOSED;
      }
      return false;
    } else {
      return lower < 0 && upper > 0 || lower > 0 && upper < 0;
    }
  }

  /**
   * A null bound counts as satisfied because compareFrom is forced to 1 and compareTo to -1, which
   * pass both closure tests. For [2,5), the value 2 is contained (compareFrom 0 with CLOSED) and 5
   * is not (compareTo 0 with OPEN).
   */
  public static <T> boolean intervalContains(ValueRange<T> aInterval, T aValue) {
    int compareFrom = aInterval.getMin() == null ? 1 : ((Comparable) aValue).compareTo(aInterval.getMin());
    int compareTo = aInterval.getMax() == null ? -1 : ((Comparable) aValue).compareTo(aInterval.getMax());
    return (aInterval.getMinClosure() == Closure.CLOSED && compareFrom >= 0 || aInterval.getMinClosure() == Closure.OPEN && compareFrom > 0) &&
            (aInterval.getMaxClosure() == Closure.CLOSED && compareTo <= 0 || aInterval.getMaxClosure() == Closure.OPEN && compareTo < 0);
  }

  /**
   * Builds the cartesian product with one range per dimension, varying the first dimension
   * slowest. Two dimensions with 2 and 3 ranges give 6 filters. A null list gives null and an
   * empty list gives an empty list. A dimension with no values yields no filters at all.
   */
  public static List<DimensionFilter> enumerateCombinations(List<? extends com.luciad.dimension.DimensionValue<?>> aSets) {
    if (aSets == null) {
      return null;
    } else if (aSets.isEmpty()) {
      //noinspection unchecked
      return Collections.EMPTY_LIST;
    } else {
      List<DimensionFilter> results = new ArrayList<>();
      combine(aSets, 0, results, DimensionFilter.newBuilder());
      return results;
    }
  }

  /**
   * Gives the same count as enumerateCombinations produces: 2 and 3 values give 6, any dimension
   * with 0 values gives 0, an empty list gives 0, and a null list gives -1.
   */
  public static int countCombinations(List<? extends com.luciad.dimension.DimensionValue<?>> aSets) {
    if (aSets == null) {
      return -1;
    } else if (aSets.isEmpty()) {
      return 0;
    } else {
      int result = 1;
      for (com.luciad.dimension.DimensionValue<?> dimensionSet : aSets) {
        result *= countValues(dimensionSet);
      }
      return result;
    }
  }

  /**
   * Depth-first recursion over the dimensions. Each branch continues from a builder derived from
   * the prefix built so far rather than adding to aTryOut itself, and one filter is recorded once
   * every dimension has a range.
   */
  private static void combine(List<? extends com.luciad.dimension.DimensionValue<?>> aSets, int aPos, List<DimensionFilter> aResult, DimensionFilterBuilder aTryOut) {
    if (aPos == aSets.size()) {
      aResult.add(aTryOut.build());
    } else {
      com.luciad.dimension.DimensionValue set = aSets.get(aPos);
      for (ValueRange range : (List<ValueRange>) set.getValues()) {
        DimensionFilterBuilder appendTo = aTryOut.build().toBuilder();
        appendTo.withInterval(set.getAxis(), range);
        combine(aSets, aPos + 1, aResult, appendTo);
      }
    }
  }

  /**
   * Returns the first candidate in which every axis of aSet, as read through the cache, is either
   * absent or has an equal range; -1 if none match. A candidate that lacks an axis still counts as
   * a match for that axis.
   */
  public static int findMatchingIndex(List<DimensionFilter> aSets, DimensionFilter aSet) {
    for (int i = 0; i < aSets.size(); ++i) {
      DimensionFilter candidate = aSets.get(i);
      boolean fieldsMockup = true;
      for (Map.Entry<com.luciad.dimension.DimensionAxisDef<?>, ValueRange<?>> entry : getCachedValues(aSet).entrySet()) {
        ValueRange<?> value = candidate.getInterval(entry.getKey());
        if (value != null && !value.equals(entry.getValue())) {
          fieldsMockup = false;
          break;
        }
      }
      if (fieldsMockup) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns -1 for null, so callers can tell a missing dimension from one with no values.
   */
  public static int countValues(com.luciad.dimension.DimensionValue<?> aSet) {
    if (aSet == null) {
      return -1;
    }
    return aSet.getValues().size();
  }

  public static void setCache(ValueAccessor<DimensionFilter, Map<com.luciad.dimension.DimensionAxisDef<?>, ValueRange<?>>> aCache) {
    dimensionCache = aCache;
  }

  public static Map<com.luciad.dimension.DimensionAxisDef<?>, ValueRange<?>> getCachedValues(DimensionFilter aDimensionFilter) {
    return dimensionCache.access(aDimensionFilter);
  }

  /**
   * Collections.binarySearch needs aPossibleValues sorted by the ranges' natural order. An exact
   * hit sets before and after to the same range; otherwise the insertion point supplies after, and
   * the element before it supplies before. If aValue overlaps either neighbour, it is returned
   * unchanged. PREVIOUS and NEXT return that neighbour, which may be null. A null search mode
   * returns aValue untouched.
   */
  public static ValueRange<?> snapToValue(SearchMode aSearchMode, ValueRange<Comparable> aValue, List<? extends ValueRange<Comparable>> aPossibleValues) {
    if (aSearchMode == null) {
      return aValue;
    }

    ValueRange before = null;
    ValueRange after = null;

    int index = Collections.binarySearch(aPossibleValues, aValue);

    if (index >= 0) {
      after = aPossibleValues.get(index);
      before = after;
    } else {
      index = ~index;
      if (index < aPossibleValues.size()) {
        after = aPossibleValues.get(index);
      }
      if (index >= 1) {
        before = aPossibleValues.get(index - 1);
      }
    }

    if (after != null && intervalsOverlap(aValue, after)) {
      return aValue;
    }
    if (before != null && intervalsOverlap(aValue, before)) {
      return aValue;
    }

    switch (aSearchMode) {
      case PREVIOUS:
        return before;
      case NEXT:
        return after;
      case NEAREST:
        // NEAREST leaves aValue unchanged when it lies below the first or above the last allowed
        // range, unless it equals that end range. Between two ranges, it compares gaps: with
        // points 10 and 20 and a value of 14, beginDiff is 20 - 14 = 6 and endDiff is 14 - 10 = 4,
        // so before (10) is returned. Ties go to after.
        if (before == null && after == null) {
          // Value is beyond range
          return aValue;
        } else if (before == null && !Objects.equals(aValue, after)) {
          return aValue;
        } else if (after == null && !Objects.equals(aValue, before)) {
          return aValue;
        } else if (before == null || before == after) {
          // Value is within range or no before range is available
          return after;
        } else if (after == null) {
          // No after range is available
          return before;
        } else {
          // Value is between two ranges
          double valueBegin = toDoubleOr(aValue.getMin(), Double.NEGATIVE_INFINITY);
          double valueEnd = toDoubleOr(aValue.getMax(), Double.POSITIVE_INFINITY);
          double beginDiff = toDoubleOr(after.getMin(), Double.NEGATIVE_INFINITY) - valueEnd;
          double endDiff = valueBegin - toDoubleOr(before.getMax(), Double.POSITIVE_INFINITY);
          if (beginDiff <= endDiff) {
            return after;
          } else {
            return before;
          }
        }
      default:
        throw new IllegalArgumentException("Unsupported snap mode: " + aSearchMode);
    }
  }

  /**
   * Dates count as epoch milliseconds. For bounds of any other type, NEAREST sees both gaps as
   * negative infinity and therefore picks after.
   */
  private static double toDoubleOr(Object aValue, double aDefaultValue) {
    if (aValue instanceof Number) {
      return ((Number) aValue).doubleValue();
    }
    if (aValue instanceof Date) {
      return ((Date) aValue).getTime();
    }
    return aDefaultValue;
  }

  /**
   * A unit counts as a level unit if its measure type is LEVEL or its type name contains "level"
   * in any case. An axis without a unit is never a level unit.
   */
  public static boolean isLevelUnit(com.luciad.dimension.DimensionAxisDef aAxis) {
    ILcdISO19103UnitOfMeasure unit = aAxis.getUnit();
    return unit != null && (MeasureType.LEVEL.equals(unit.getMeasureType()) || unit.getMeasureType().getName().toLowerCase().contains("level"));
  }

  /**
   * Matches Date exactly, so an axis typed with a subclass of Date is not treated as a date axis.
   */
  public static boolean isDateType(com.luciad.dimension.DimensionAxisDef aAxis) {
    Class type = aAxis.getType();
    return type == Date.class;
  }

  /**
   * Unbounded ends become null bounds in a closed range, which the overlap and containment tests
   * treat as unlimited. A null span gives null.
   */
  public static ValueRange<Date> toDateInterval(TimeSpan aTimeSpan) {
    if (aTimeSpan == null) {
      return null;
    }
    Date start = null;
    Date end = null;
    if (aTimeSpan.getBeginBoundType() == BoundType.BOUNDED) {
      start = new Date(aTimeSpan.getBeginTime());
    }
    if (aTimeSpan.getEndBoundType() == BoundType.BOUNDED) {
      end = new Date(aTimeSpan.getEndTime());
    }
    return ValueRange.ofClosed(Date.class, start, end);
  }

  /**
   * Starts from the template's current filter. Each axis listed in aPossibleValues that has a
   * requested interval in aFieldsToChange is snapped onto that axis's allowed values, and if
   * snapping yields null or an undefined range the requested interval is kept as is. Axes not
   * requested keep the template's ranges, and requested axes absent from aPossibleValues are
   * ignored.
   */
  public static DimensionFilterBuilder applyFilter(com.luciad.dimension.Copyable aTemplate, DimensionFilter aFieldsToChange, List<? extends com.luciad.dimension.DimensionValue<?>> aPossibleValues,
                                     SearchMode aSearchMode) {

    DimensionFilterBuilder builder = aTemplate.getDimensionFilter().toBuilder();
    for (com.luciad.dimension.DimensionValue dimensionValue : aPossibleValues) {
      com.luciad.dimension.DimensionAxisDef axis = dimensionValue.getAxis();
      ValueRange desiredValue = aFieldsToChange.findInterval(axis);

      if (desiredValue != null) {
        ValueRange<?> snappedValue = snapToValue(aSearchMode, desiredValue, dimensionValue.getValues());

        if (snappedValue == null || !snappedValue.isDefined()) {
          builder.withInterval(axis, desiredValue);
        } else {
          builder.withInterval(axis, snappedValue);
        }
      }
    }
    return builder;
  }

  /**
   * Copy functions are registered per Copyable class. hasFilter and resolveFilter look the
   * template up in this same registry.
   */
  public static void registerFilter(Class<? extends com.luciad.dimension.Copyable> aKey, Function<com.luciad.dimension.Copyable, com.luciad.dimension.Copyable> aCreator) {
    functionRegistry.registerCopyFunction(aKey, aCreator);
  }

  public static boolean hasFilter(com.luciad.dimension.Copyable aTemplate) {
    return functionRegistry.hasCopyFunction(aTemplate);
  }

  public static com.luciad.dimension.Copyable resolveFilter(com.luciad.dimension.Copyable aTemplate) {
    return functionRegistry.copy(aTemplate);
  }


  /**
   * One value gives a point, two give a closed range, and three with a zero resolution also give a
   * closed range; any further array elements are ignored. Otherwise the result is a list of points
   * from start, stepping by the resolution while not past end, with end included. For a measure
   * axis, "0", "10", "2.5" yields 0, 2.5, 5, 7.5 and 10. For a date axis, the resolution is an ISO
   * 8601 duration such as "P1D".
   */
  public static List<ValueRange> parseIntervals(com.luciad.dimension.DimensionAxisDef aAxis, String[] aValues) throws ParseException {
    Comparable start = parseValue(aAxis.getType(), aAxis.getUnit(), aValues[0]);
    if (aValues.length == 1) {
      ValueRange<Comparable> singleValue = ValueRange.ofPoint(aAxis.getType(), start);
      return Collections.singletonList(singleValue);
    }
    final Comparable end = parseValue(aAxis.getType(), aAxis.getUnit(), aValues[1]);
    if (aValues.length == 2) {
      ValueRange<Comparable> interval = ValueRange.ofClosed(aAxis.getType(), start, end);
      return Collections.singletonList(interval);
    }

    String res = aValues[2];
    if (res == null) {
      throw new ParseException("Can not parse resolution null", 0);
    }
    // Only numeric zero text such as "0" or "0.0" takes this path. A zero duration such as "PT0S"
    // is not numeric, so it reaches parseDuration and is rejected there.
    if (isZero(res)) {
      ValueRange<Comparable> interval = ValueRange.ofClosed(aAxis.getType(), start, end);
      return Collections.singletonList(interval);
    }

    if (isDateType(aAxis)) {
      KeyValuePair<Period, Duration> period = parseDuration(res);
      List<ValueRange> result = new ArrayList<>();
      // Stepping happens in UTC, so adding days or months does not depend on the default time
      // zone.
      final ZonedDateTime endAsZdt = ZonedDateTime.ofInstant(((Date) end).toInstant(), ZoneId.of("UTC"));
      ZonedDateTime startAsZdt = ZonedDateTime.ofInstant(((Date) start).toInstant(), ZoneId.of("UTC"));

      while (startAsZdt.compareTo(endAsZdt) <= 0) {
        result.add(ValueRange.ofPoint(aAxis.getType(), Date.from(startAsZdt.toInstant())));
        // the calendar part and the time part are added one after the other
        startAsZdt = startAsZdt.plus(period.getKey());
        startAsZdt = startAsZdt.plus(period.getValue());
      }
      return result;
    } else {
      // Bounds and spacing must be TLcdISO19103Measure values. parseValue only produces those for
      // that exact type, so other non-date types already fail with a ParseException when start is
      // parsed.
      TLcdISO19103Measure spacing = (TLcdISO19103Measure) parseValue(aAxis.getType(), aAxis.getUnit(), res);
      if (spacing.getValue() <= 0) {
        throw new ParseException("Cannot accept negative or zero resolution " + res, 0);
      }
      List<ValueRange> result = new ArrayList<>();
      int i = 0;
      double first = ((TLcdISO19103Measure) start).getValue();
      TLcdISO19103Measure runner = new TLcdISO19103Measure(first, aAxis.getUnit());
      while (runner.compareTo((TLcdISO19103Measure) end) <= 0) {
        result.add(ValueRange.ofPoint(aAxis.getType(), runner));
        // Each point is computed as first + spacing * i instead of adding spacing repeatedly, so
        // rounding errors do not build up over long runs.
        runner = new TLcdISO19103Measure(first + spacing.getValue() * ++i, runner.getUnitOfMeasure());
      }
      return result;
    }
  }

  /**
   * Splits an XML Schema duration into a calendar Period (years, months, days) and a time Duration
   * (hours, minutes, seconds and nanoseconds). "PT1.5S" has seconds 1.5, and the fraction 0.5
   * moved nine places gives 500000000 nanos. "PT0.0000000001S" has a positive sign but truncates
   * to 0 nanos, so both parts are zero and it is rejected. Malformed text raises
   * IllegalArgumentException, which is rethrown as a ParseException with that cause.
   */
  private static KeyValuePair<Period, Duration> parseDuration(String aDuration) throws ParseException {
    try {
      javax.xml.datatype.Duration duration = getDatatypeFactory().newDuration(aDuration);
      if (duration.getSign() <= 0) {
        throw new ParseException("Cannot accept negative or zero duration " + aDuration, 0);
      }
      //we create calendar based period and time based durations, keeping fractional seconds
      BigDecimal seconds = (BigDecimal) duration.getField(DatatypeConstants.SECONDS);
      int nanos = seconds == null ? 0 : seconds.remainder(BigDecimal.ONE).movePointRight(9).intValue();
      Period period = Period.of(duration.getYears(), duration.getMonths(), duration.getDays());
      Duration time = Duration.ofHours(duration.getHours())
                              .plus(Duration.ofMinutes(duration.getMinutes())
                                            .plus(Duration.ofSeconds(duration.getSeconds(), nanos)));
      if (period.isZero() && time.isZero()) {
        throw new ParseException("Cannot accept duration shorter than one nanosecond " + aDuration, 0);
      }
      return new KeyValuePair<>(period, time);
    } catch (DatatypeConfigurationException e) {
      throw new RuntimeException(e);
    } catch (IllegalArgumentException e) {
      ParseException pe = new ParseException("Can not parse " + aDuration, 0);
      pe.initCause(e);
      throw pe;
    }
  }

  /**
   * Creates the factory once, on first use. LOCK makes concurrent first calls share the same
   * instance.
   */
  private static DatatypeFactory getDatatypeFactory() throws DatatypeConfigurationException {
    synchronized (LOCK) {
      if (datatypeFactory == null) {
        datatypeFactory = DatatypeFactory.newInstance();
      }
      return datatypeFactory;
    }
  }

  /**
   * Text that is not a number gives false rather than an exception, so a duration string falls
   * through to the date handling.
   */
  private static boolean isZero(String aString) {
    try {
      return Double.parseDouble(aString) == 0.0;
    } catch (NumberFormatException nfe) {
    }
    return false;
  }


  /**
   * Only Date and TLcdISO19103Measure are parsed. A measure takes the given unit with the parsed
   * double, and NumberFormatException, being an IllegalArgumentException, is rethrown as a
   * ParseException. Every other type throws ParseException.
   */
  public static Comparable parseValue(Class aType, ILcdISO19103UnitOfMeasure aUnit, String aItem) throws ParseException {
    if (aItem == null) {
      throw new ParseException("Cannot parse null", 0);
    }
    try {
      if (aType == Date.class) {
        // Parsing uses a fresh position and does not check that the whole string was used, so text
        // after a valid date is ignored. A failed parse is reported as a ParseException.
        Date date = (Date) DATE_FORMAT.parseObject(aItem, new ParsePosition(0));
        if (date == null) {
          throw new ParseException("Cannot parse " + aItem, 0);
        }
        return date;
      }

      if (aType == TLcdISO19103Measure.class) {
        return new TLcdISO19103Measure(Double.parseDouble(aItem), aUnit);
      }
    } catch (IllegalArgumentException e) {
      ParseException pe = new ParseException("Cannot parse " + aItem, 0);
      pe.initCause(e);
      throw pe;
    }
    throw new ParseException("Cannot parse value[" + aItem + "] of type [" + aType + "] with unit [" + aUnit + "]. Can parse Date.class and" +
                             " TLcdISO19103Measure.class.", 0);
  }

  /**
   * A measure is formatted as its bare numeric value, so its unit is dropped. Null gives null, and
   * any type other than String, Date or a measure throws IllegalArgumentException.
   */
  public static String formatValue(Object aValue) {
    String text;
    if (aValue == null) {
      text = null;
    } else if (aValue instanceof String) {
      text = (String) aValue;
    } else if (aValue instanceof Date) {
      text = Dimensions.DATE_FORMAT.format(aValue);
    } else if (aValue instanceof ILcdISO19103Measure) {
      text = String.valueOf(((ILcdISO19103Measure) aValue).getValue());
    } else {
      throw new IllegalArgumentException("Cannot format " + aValue + " (only String, ILcdISO19103Measure and Date can be formatted)");
    }
    return text;
  }
}
