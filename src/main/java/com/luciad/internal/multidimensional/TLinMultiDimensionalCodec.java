/*
 * Converts a multidimensional object to and from nested maps and lists of plain values, tagged
 * with a fixed identifier and version. format walks each dimension and writes its axis type name,
 * its axis display name, unit and direction, and its intervals; measure and date bounds become
 * sub-maps, while other bounds are stored as they are. parse reverses this. It resolves each type
 * name through the supportedClasses registry, rebuilds the intervals with that type, then builds
 * the axis and wraps the finished dimensions. canFormat and canParse are the checks to call first,
 * because format and parse do not repeat them.
 */
package com.luciad.internal.multidimensional;

import com.luciad.internal.io.serialization.ILinCodec;
import com.luciad.internal.util.QuantityKind;
import com.luciad.internal.util.TLinUnit;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class TLinMultiDimensionalCodec implements ILinCodec<ILcdMultiDimensional> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLinMultiDimensionalCodec.class.getName());

  /**
   * Registry of axis value types keyed by fully qualified class name. canFormat checks names
   * against it, and classForName resolves names from it during parsing, so a type must be
   * registered here to be written or read.
   */
  private final Map<String, Class> supportedClasses = new HashMap<>();
  /**
   * These keys and values define the map layout, and parse and canParse look up exactly these
   * strings, so changing one makes maps written earlier unreadable.
   */
  private static final String IDENTIFIER_KEY = "identifier";
  private static final String FORMAT_IDENTIFIER = "com.luciad.multidimensional.ILcdMultiDimensional";
  private static final String VERSION_KEY = "version";
  /**
   * canParse requires an exact string match on this version, so a map written with any other
   * version is rejected.
   */
  private static final String FORMAT_VERSION = "1.0.0";
  private static final String DIMENSIONS_KEY = "dimensions";
  private static final String TYPE_CLASS_KEY = "typeClass";
  private static final String AXIS_KEY = "axis";
  private static final String DISPLAY_NAME_KEY = "displayName";
  private static final String POSITIVE_KEY = "positive";
  private static final String UNIT_KEY = "unit";
  private static final String UOM_NAME_KEY = "uomName";
  private static final String UOM_SYMBOL_KEY = "uomSymbol";
  private static final String MEASURE_TYPE_NAME_KEY = "measureTypeName";
  private static final String MEASURE_FACTOR_KEY = "measureFactor";
  private static final String NAME_OF_STANDARD_UNIT_KEY = "nameOfStandardUnit";
  private static final String INTERVALS_KEY = "intervals";
  private static final String MIN_KEY = "min";
  private static final String MAX_KEY = "max";
  private static final String CLOSURE_MIN_KEY = "closureMin";
  private static final String CLOSURE_MAX_KEY = "closureMax";
  private static final String VALUE_KEY = "value";
  private static final String UNIT_OF_MEASURE_KEY = "unitOfMeasure";
  private static final String DATE_TIME_EPOCH_KEY = "dateTimeEpoch";

  /**
   * Five value types are registered: Date, Double, String, Long and the ISO 19103 measure class.
   * Integer is not among them, so an Integer-typed axis fails canFormat.
   */
  public TLinMultiDimensionalCodec() {
    supportedClasses.put(Date.class.getName(), Date.class);
    supportedClasses.put(Double.class.getName(), Double.class);
    supportedClasses.put(String.class.getName(), String.class);
    supportedClasses.put(Long.class.getName(), Long.class);
    supportedClasses.put(TLcdISO19103Measure.class.getName(), TLcdISO19103Measure.class);
  }

  @Override
  public boolean canFormat(ILcdMultiDimensional aDomainObject) {
    Objects.requireNonNull(aDomainObject, "Object should not be null");
    if (aDomainObject.getDimensions() == null || aDomainObject.getDimensions().isEmpty()) {
      return false;
    }
    for (ILcdDimension<?> dimension : aDomainObject.getDimensions()) {
      if (dimension.getAxis() == null) {
        return false;
      }
      // getName gives the binary class name, for example "java.lang.Double", which is also what
      // encodeDimension writes and what classForName looks up.
      String className = dimension.getAxis().getType().getName();
      if (!isSupportedClassName(className)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Map<Object, Object> format(ILcdMultiDimensional aDomainObject) {
    HashMap<Object, Object> map = new HashMap<>();
    map.put(IDENTIFIER_KEY, FORMAT_IDENTIFIER);
    map.put(VERSION_KEY, FORMAT_VERSION);
    ArrayList<Object> dimensionsList = new ArrayList<>();
    for (ILcdDimension<?> dimension : aDomainObject.getDimensions()) {
      HashMap<Object, Object> dimensionMap = encodeDimension(dimension);
      dimensionsList.add(dimensionMap);
    }
    map.put(DIMENSIONS_KEY, dimensionsList);
    return map;
  }

  @Override
  public boolean canParse(Map<Object, Object> aProperties) {
    // A missing identifier or version yields false rather than an exception, because equals is
    // called on the constants.
    return FORMAT_IDENTIFIER.equals(aProperties.get(IDENTIFIER_KEY)) && FORMAT_VERSION.equals(aProperties.get(VERSION_KEY));
  }

  @Override
  public ILcdMultiDimensional parse(Map<Object, Object> aProperties) {
    List<Map> dimensionsMapList = (List<Map>) aProperties.get(DIMENSIONS_KEY);
    List<TLcdDimension<Object>> dimensions = dimensionsMapList.stream().map(dimensionMap -> {
      String dimensionType = (String) dimensionMap.get(TYPE_CLASS_KEY);
      Objects.nonNull(dimensionType);
      // Throws UnsupportedOperationException for a type name that is not in supportedClasses.
      Class dimensionTypeClass = classForName(dimensionType);
      Map axis = (Map) dimensionMap.get(AXIS_KEY);
      List intervals = (List) dimensionMap.get(INTERVALS_KEY);
      TLcdDimension.Builder<Object> builder = TLcdDimension.newBuilder();
      // Intervals are added in list order, which is the order encodeIntervals wrote them.
      intervals.forEach(map -> {
        builder.addInterval(decodeInterval(dimensionTypeClass, (Map) map));
      });
      // The axis is built after the intervals and uses the same resolved type class.
      builder.axis(decodeAxis(dimensionTypeClass, axis));
      return builder.build();
    }).collect(Collectors.toList());
    return new TLinMultiDimensional(dimensions);
  }

  private TLcdDimensionAxis decodeAxis(Class<Object> aDimensionType, Map aAxis) {
    // Rebuilds the axis with the resolved type. An absent unit entry, which encodeUnit writes for
    // a null unit, decodes to a null unit.
    return TLcdDimensionAxis.newBuilder().type(aDimensionType).unit(decodeUnit((Map) aAxis.get(UNIT_KEY)))
                            .displayName((String) aAxis.get(DISPLAY_NAME_KEY)).positive((Boolean) aAxis.get(POSITIVE_KEY)).build();
  }

  /**
   * Looks up the unit in TLinUnitOfMeasureRegistry by name, symbol, quantity kind and
   * standard-unit name, with a linear conversion whose scale is the stored factor and whose offset
   * is 0. For example, a stored factor of 1000.0 gives a conversion in which 1 of this unit equals
   * 1000 standard units. A null map gives null.
   */
  private ILcdISO19103UnitOfMeasure decodeUnit(Map aUnitMap) {
    if (aUnitMap != null) {
      String uomName = (String) aUnitMap.get(UOM_NAME_KEY);
      String uomSymbol = (String) aUnitMap.get(UOM_SYMBOL_KEY);
      String measureType = (String) aUnitMap.get(MEASURE_TYPE_NAME_KEY);
      Double factor = (Double) aUnitMap.get(MEASURE_FACTOR_KEY);
      String nameOfStandardUnit = (String) aUnitMap.get(NAME_OF_STANDARD_UNIT_KEY);
      return TLinUnitOfMeasureRegistry.get(uomName, uomSymbol, QuantityKind.forName(measureType), nameOfStandardUnit,
                                           new TLinUnit.LinearConversion(factor.doubleValue(), 0.0));
    }
    return null;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private TLcdDimensionInterval decodeInterval(Class aType, Map<Object, Object> aIntervalMap) {
    Object min = null;
    Object max = null;
    // The decoding of both bounds is chosen from the axis type, not from the stored values.
    // Measure and date axes therefore expect sub-maps, while every other type takes the stored
    // value directly.
    if (ILcdISO19103Measure.class.isAssignableFrom(aType)) {
      min = decodeMeasure((Map) aIntervalMap.get(MIN_KEY));
      max = decodeMeasure((Map) aIntervalMap.get(MAX_KEY));
    } else if (Date.class.isAssignableFrom(aType)) {
      min = decodeDate((Map) aIntervalMap.get(MIN_KEY));
      max = decodeDate((Map) aIntervalMap.get(MAX_KEY));
    } else {
      min = aIntervalMap.get(MIN_KEY);
      max = aIntervalMap.get(MAX_KEY);
    }

    // Closure names are read with Closure.valueOf, so each stored name must exactly equal a
    // constant name, and a missing closure entry throws.
    TLcdDimensionInterval.Closure minClosure = TLcdDimensionInterval.Closure.valueOf((String) aIntervalMap.get(CLOSURE_MIN_KEY));
    TLcdDimensionInterval.Closure maxClosure = TLcdDimensionInterval.Closure.valueOf((String) aIntervalMap.get(CLOSURE_MAX_KEY));
    return TLcdDimensionInterval.create(aType, (Comparable) min, minClosure, (Comparable) max, maxClosure);
  }

  /**
   * Rebuilds a measure from its stored value and its unit sub-map. The unit comes back null when
   * it was written as null.
   */
  private ILcdISO19103Measure decodeMeasure(Map<Object, Object> aMeasureMap) {
    Double value = (Double) aMeasureMap.get(VALUE_KEY);
    ILcdISO19103UnitOfMeasure unitOfMeasure = decodeUnit((Map) aMeasureMap.get(UNIT_OF_MEASURE_KEY));
    return new TLcdISO19103Measure(value, unitOfMeasure);
  }

  /**
   * The epoch milliseconds are accepted as an Integer, a Long or any value whose string form
   * parses as a long. For example, the text "1500" becomes new Date(1500L).
   */
  private Date decodeDate(Map<Object, Object> aMeasureMap) {
    Object rawValue = aMeasureMap.get(DATE_TIME_EPOCH_KEY);
    if (rawValue instanceof Integer) {
      return new Date(((Integer) rawValue).longValue());
    } else if (rawValue instanceof Long) {
      return new Date(((Long) rawValue).longValue());
    } else {
      return new Date(Long.parseLong(rawValue.toString()));
    }
  }

  /**
   * Writes the axis type name, the encoded axis and the encoded intervals. It reads the axis
   * without a null check, which canFormat covers.
   */
  private HashMap<Object, Object> encodeDimension(ILcdDimension<?> aDimension) {
    HashMap<Object, Object> dimensionMap = new HashMap<>();
    TLcdDimensionAxis<?> axis = aDimension.getAxis();
    Class<?> type = axis.getType();
    dimensionMap.put(TYPE_CLASS_KEY, type.getName());
    dimensionMap.put(AXIS_KEY, encodeAxis(axis));
    dimensionMap.put(INTERVALS_KEY, encodeIntervals(aDimension.getValues()));
    return dimensionMap;
  }

  /**
   * Interval order is kept, so parse adds the intervals back in the same sequence.
   */
  private List<Map<Object, Object>> encodeIntervals(List<? extends TLcdDimensionInterval<?>> aValues) {
    return aValues.stream()
                  .map(this::encodeInterval)
                  .collect(Collectors.toList());
  }

  @SuppressWarnings("rawtypes")
  private HashMap<Object, Object> encodeInterval(TLcdDimensionInterval<?> aInterval) {
    HashMap<Object, Object> intervalMap = new HashMap<>();
    if (aInterval.getMin() != null && aInterval.getMin() instanceof ILcdISO19103Measure) {
      intervalMap.put(MIN_KEY, encodeMeasure((ILcdISO19103Measure) aInterval.getMin()));
    } else if (aInterval.getMin() != null && aInterval.getMin() instanceof Date) {
      intervalMap.put(MIN_KEY, encodeDate((Date) aInterval.getMin()));
    } else {
      intervalMap.put(MIN_KEY, aInterval.getMin());
    }

    if (aInterval.getMax() != null && aInterval.getMax() instanceof ILcdISO19103Measure) {
      intervalMap.put(MAX_KEY, encodeMeasure((ILcdISO19103Measure) aInterval.getMax()));
    } else if (aInterval.getMax() != null && aInterval.getMax() instanceof Date) {
      intervalMap.put(MAX_KEY, encodeDate((Date) aInterval.getMax()));
    } else {
      intervalMap.put(MAX_KEY, aInterval.getMax());
    }
    // Closures are stored as strings so that decodeInterval can turn them back into constants with
    // Closure.valueOf.
    intervalMap.put(CLOSURE_MIN_KEY, aInterval.getClosureMin().toString());
    intervalMap.put(CLOSURE_MAX_KEY, aInterval.getClosureMax().toString());
    return intervalMap;
  }

  private HashMap<Object, Object> encodeMeasure(ILcdISO19103Measure aMeasure) {
    HashMap<Object, Object> measureMap = new HashMap<>();
    // The value is stored as returned by getValue, and the unit is stored through encodeUnit,
    // which gives null for a null unit.
    measureMap.put(VALUE_KEY, aMeasure.getValue());
    measureMap.put(UNIT_OF_MEASURE_KEY, encodeUnit(aMeasure.getUnitOfMeasure()));
    return measureMap;
  }

  /**
   * The axis type is not stored here. encodeDimension writes it at dimension level, which is where
   * parse reads it.
   */
  private HashMap<Object, Object> encodeAxis(TLcdDimensionAxis<?> aAxis) {
    HashMap<Object, Object> axisMap = new HashMap<>();
    axisMap.put(DISPLAY_NAME_KEY, aAxis.getDisplayName());
    axisMap.put(UNIT_KEY, encodeUnit(aAxis.getUnit()));
    axisMap.put(POSITIVE_KEY, aAxis.isPositive());
    return axisMap;
  }

  private Map<Object, Object> encodeUnit(ILcdISO19103UnitOfMeasure aUnit) {
    HashMap<Object, Object> uomMap = new HashMap<>();
    if (aUnit != null) {
      uomMap.put(UOM_NAME_KEY, aUnit.getUOMName());
      uomMap.put(UOM_SYMBOL_KEY, aUnit.getUOMSymbol());
      uomMap.put(MEASURE_TYPE_NAME_KEY, aUnit.getMeasureType().getName());
      // The factor is the number of standard units in one of this unit, for example 0.001 for a
      // thousandth of the standard unit. decodeUnit rebuilds a purely linear conversion from it
      // with offset 0.
      uomMap.put(MEASURE_FACTOR_KEY, aUnit.convertToStandard(1.0));
      uomMap.put(NAME_OF_STANDARD_UNIT_KEY, aUnit.getNameOfStandardUnit());
      return uomMap;
    }
    return null;
  }

  /**
   * getTime gives epoch milliseconds, stored as a Long, which decodeDate reads back directly. A
   * null date yields null.
   */
  private Map<Object, Object> encodeDate(Date aDate) {
    HashMap<Object, Object> dateMap = new HashMap<>();
    if (aDate != null) {
      dateMap.put(DATE_TIME_EPOCH_KEY, aDate.getTime());
      return dateMap;
    }
    return null;
  }

  /**
   * Matches the exact name from Class.getName against the registered keys.
   */
  private boolean isSupportedClassName(String aClassName) {
    return supportedClasses.containsKey(aClassName);
  }

  /**
   * Resolves only names registered in supportedClasses rather than loading classes by name. Any
   * other name throws UnsupportedOperationException.
   */
  private Class classForName(String aName) {
    Class clazz = supportedClasses.get(aName);
    if (clazz != null) {
      return clazz;
    } else {
      throw new UnsupportedOperationException("Unsupported measure class: " + aName + ". Dimensions could not be encoded.");
    }
  }
}
