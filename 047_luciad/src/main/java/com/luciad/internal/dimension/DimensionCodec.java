/*
 * Converts a multidimensional object to and from nested maps of plain values. Encoding writes an
 * identifier-and-version header and one map per dimension holding the axis type's class name, an
 * axis map and a list of interval maps, and decode reverses this into DimensionRange objects
 * wrapped in a DimensionList. Measures become value-plus-unit maps, dates become epoch
 * milliseconds, and units become name, symbol, measure type, factor and standard-unit name; other
 * bounds are stored as they are. The class table filled in the constructor decides which axis
 * types canEncode accepts and which type names decode can resolve, while canDecode looks only at
 * the header.
 */
package com.luciad.internal.dimension;

import com.luciad.internal.util.QuantityKind;
import com.luciad.internal.util.ScaleOffset;
import com.luciad.internal.util.UnitFactory;
import com.luciad.dimension.Closure;
import com.luciad.dimension.DimensionAxisDef;
import com.luciad.multidimensional.DimensionBuilder;
import com.luciad.dimension.DimensionRange;
import com.luciad.dimension.ValueRange;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103DistanceMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class DimensionCodec implements com.luciad.internal.io.codec.PropertyCodec {

  private static final Logger LOG = LoggerFactory.getLogger(DimensionCodec.class.getName());

  /**
   * Maps fully qualified class names to the axis types this codec handles. It is filled once in
   * the constructor and serves both as the acceptance list for isSupported and as the lookup that
   * turns a stored typeClass name back into a class on decode.
   */
  private final Map<String, Class> classByName = new HashMap<>();

  private static final String IDENTIFIER_KEY = "identifier";
  /**
   * The identifier and the version are both compared exactly by canDecode, so a map carrying any
   * other version string is refused.
   */
  private static final String IDENTIFIER_VALUE = "com.luciad.multidimensional.ILcdMultiDimensional";

  private static final String VERSION_KEY = "version";
  private static final String VERSION_VALUE = "1.0.0";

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
  private static final String STANDARD_UNIT_NAME_KEY = "nameOfStandardUnit";
  private static final String INTERVALS_KEY = "intervals";
  private static final String MIN_KEY = "min";
  private static final String MAX_KEY = "max";
  private static final String CLOSURE_MIN_KEY = "closureMin";
  private static final String CLOSURE_MAX_KEY = "closureMax";
  private static final String VALUE_KEY = "value";
  private static final String UNIT_OF_MEASURE_KEY = "unitOfMeasure";
  private static final String DATE_TIME_EPOCH_KEY = "dateTimeEpoch";

  /**
   * Six types are registered, and they decode in three ways. Date bounds go through epoch maps,
   * and the two measure classes go through value-plus-unit maps. Double, String and Long bounds
   * are stored and read back as raw objects.
   */
  public DimensionCodec() {
    classByName.put("java.util.Date", Date.class);
    classByName.put("java.lang.Double", Double.class);
    classByName.put("java.lang.String", String.class);
    classByName.put("java.lang.Long", Long.class);
    classByName.put("com.luciad.util.iso19103.TLcdISO19103Measure", TLcdISO19103Measure.class);
    classByName.put("com.luciad.util.iso19103.TLcdISO19103DistanceMeasure", TLcdISO19103DistanceMeasure.class);
  }

  /**
   * Every dimension must pass: the result is false when there are no dimensions, when any
   * dimension lacks an axis, or when an axis type's name is not a key of classByName. A null
   * argument throws NullPointerException instead of returning false.
   */
  public boolean isSupported(com.luciad.multidimensional.MultiDimensional aMultiDimensional) {
    Objects.requireNonNull(aMultiDimensional, "Object should not be null");

    if (aMultiDimensional.getDimensions() == null || aMultiDimensional.getDimensions().isEmpty()) {
      return false;
    }

    for (com.luciad.dimension.DimensionValue dimensionSet : aMultiDimensional.getDimensions()) {
      if (dimensionSet.getAxis() == null) {
        return false;
      }
      if (!isSupportedClass(dimensionSet.getAxis().getType().getName())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Dimensions are encoded in getDimensions order, and decode keeps that order. No support check
   * is made here; an unregistered axis type only surfaces when decode fails to resolve its stored
   * class name.
   */
  public Map<Object, Object> encode(com.luciad.multidimensional.MultiDimensional aMultiDimensional) {
    HashMap<Object, Object> properties = new HashMap<>();
    properties.put(IDENTIFIER_KEY, IDENTIFIER_VALUE);
    properties.put(VERSION_KEY, VERSION_VALUE);

    List<HashMap<Object, Object>> dimensions = new ArrayList<>();
    for (com.luciad.dimension.DimensionValue dimension : aMultiDimensional.getDimensions()) {
      dimensions.add(encodeDimension(dimension));
    }

    properties.put(DIMENSIONS_KEY, dimensions);
    return properties;
  }

  @Override
  public boolean canDecode(Map aPropertiesMap) {
    return IDENTIFIER_VALUE.equals(aPropertiesMap.get(IDENTIFIER_KEY)) &&
            VERSION_VALUE.equals(aPropertiesMap.get(VERSION_KEY));
  }

  /**
   * Each dimension map is decoded on its own. The stored class name is resolved first, and an
   * unregistered name throws UnsupportedOperationException. A missing intervals list fails with
   * NullPointerException at the forEach.
   */
  public com.luciad.multidimensional.MultiDimensional decode(Map<Object, Object> aPropertiesMap) {
    List list = ((List<Map<Object, Object>>) aPropertiesMap.get(DIMENSIONS_KEY))
            .stream()
            .map(dimensionMap -> {
              String typeName = (String) dimensionMap.get(TYPE_CLASS_KEY);
              Objects.nonNull(typeName);
              Class aMeasureClass = resolveMeasureClass(typeName);
              Map<Object, Object> axisMap = (Map<Object, Object>) dimensionMap.get(AXIS_KEY);
              List<Map<Object, Object>> listOfIntervals = (List<Map<Object, Object>>) dimensionMap.get(INTERVALS_KEY);
              DimensionBuilder dimensionSet = DimensionRange.newBuilder();
              // Every interval is converted with the resolved class, which selects the bound
              // conversion in buildInterval. The axis is set after all values have been added.
              listOfIntervals.forEach(intervalMap -> dimensionSet.addValue(buildInterval(aMeasureClass, intervalMap)));
              dimensionSet.setAxis(buildAxis(aMeasureClass, axisMap));

              return dimensionSet.build();
            }).collect(Collectors.toList());

    return new DimensionList(list);
  }

  /**
   * The positive flag is read as a Boolean. The unit may be null when the encoded axis had no
   * unit, since encodeUnit stores null in that case.
   */
  private DimensionAxisDef buildAxis(Class<Object> aMeasureClass, Map axisMap) {
    return DimensionAxisDef.newBuilder().type(aMeasureClass)
            .unit(buildUnit((Map) axisMap.get(UNIT_KEY)))
            .displayName((String) axisMap.get(DISPLAY_NAME_KEY))
            .positive((Boolean) axisMap.get(POSITIVE_KEY))
            .build();
  }

  /**
   * Rebuilds a unit from the five fields written by encodeUnit. The stored factor, which encoding
   * took from convertToStandard(1.0), is passed as the scale with an offset of 0; for example, a
   * stored factor of 1000.0 becomes ScaleOffset(1000.0, 0).
   */
  private ILcdISO19103UnitOfMeasure buildUnit(Map unitMap) {
    if (unitMap == null) {
      return null;
    }
    String name = (String) unitMap.get(UOM_NAME_KEY);
    String symbol = (String) unitMap.get(UOM_SYMBOL_KEY);
    String typeName = (String) unitMap.get(MEASURE_TYPE_NAME_KEY);
    Double factor = (Double) unitMap.get(MEASURE_FACTOR_KEY);
    String standardName = (String) unitMap.get(STANDARD_UNIT_NAME_KEY);
    ScaleOffset scaleOffset = new ScaleOffset(factor, 0);

    return UnitFactory.createUnit(name, symbol, QuantityKind.forName(typeName), standardName, scaleOffset);
  }

  /**
   * The axis class picks the conversion. Measure types decode their bound maps into measures, Date
   * decodes epoch maps, and any other class uses the stored objects directly. Closures are read by
   * name with Closure.valueOf, so they must match the text written by toString in encodeInterval.
   */
  private ValueRange buildInterval(Class aMeasureClass, Map<Object, Object> intervalMap) {
    Object min = null;
    Object max = null;

    if (ILcdISO19103Measure.class.isAssignableFrom(aMeasureClass)) {
      min = asMeasureType(aMeasureClass, buildMeasure((Map) intervalMap.get(MIN_KEY)));
      max = asMeasureType(aMeasureClass, buildMeasure((Map) intervalMap.get(MAX_KEY)));
    } else if (Date.class.isAssignableFrom(aMeasureClass)) {
      min = buildDate((Map) intervalMap.get(MIN_KEY));
      max = buildDate((Map) intervalMap.get(MAX_KEY));
    } else {
      min = intervalMap.get(MIN_KEY);
      max = intervalMap.get(MAX_KEY);
    }
    Closure closureMin = Closure.valueOf((String) intervalMap.get(CLOSURE_MIN_KEY));
    Closure closureMax = Closure.valueOf((String) intervalMap.get(CLOSURE_MAX_KEY));

    return ValueRange.of(aMeasureClass, (Comparable) min, closureMin, (Comparable) max, closureMax);
  }

  /**
   * buildMeasure always creates a TLcdISO19103Measure. When the axis class is exactly the distance
   * measure class, the value and unit are rewrapped so that the bounds have the axis type; other
   * measure classes and null pass through unchanged.
   */
  private ILcdISO19103Measure asMeasureType(Class aMeasureClass, ILcdISO19103Measure aMeasure) {
    if (aMeasure == null || !TLcdISO19103DistanceMeasure.class.equals(aMeasureClass)) {
      return aMeasure;
    }
    return new TLcdISO19103DistanceMeasure(aMeasure.getValue(), aMeasure.getUnitOfMeasure());
  }

  private ILcdISO19103Measure buildMeasure(Map<Object, Object> measureMap) {
    if (measureMap == null) {
      return null;
    }
    Double value = (Double) measureMap.get(VALUE_KEY);
    ILcdISO19103UnitOfMeasure unit = buildUnit((Map) measureMap.get(UNIT_OF_MEASURE_KEY));

    return new TLcdISO19103Measure(value, unit);
  }

  /**
   * Accepts Integer, Long, or any other value whose text parses as a long, so a stored value of
   * "1700" gives the date 1700 ms after the epoch. Non-numeric text throws NumberFormatException,
   * and a map without the epoch key throws NullPointerException at toString.
   */
  private Date buildDate(Map<Object, Object> aDateMap) {
    if (aDateMap == null) {
      return null;
    }
    Object dateAsLong = aDateMap.get(DATE_TIME_EPOCH_KEY);
    if (dateAsLong instanceof Integer) {
      return new Date(((Integer) dateAsLong).longValue());
    }
    if (dateAsLong instanceof Long) {
      return new Date(((Long) dateAsLong).longValue());
    }
    long dateLong = Long.parseLong(dateAsLong.toString());
    return new Date(dateLong);
  }

  /**
   * The axis type is stored by getName, which is the same form that classByName uses as keys when
   * decoding.
   */
  private HashMap<Object, Object> encodeDimension(com.luciad.dimension.DimensionValue<?> dimension) {
    HashMap<Object, Object> properties = new HashMap<>();
    com.luciad.dimension.DimensionAxisDef axis = dimension.getAxis();
    properties.put(TYPE_CLASS_KEY, axis.getType().getName());
    properties.put(AXIS_KEY, encodeAxis(axis));
    properties.put(INTERVALS_KEY, encodeIntervals(dimension.getValues()));
    return properties;
  }

  private List<Map<Object, Object>> encodeIntervals(List<? extends ValueRange<?>> intervals) {
    return intervals.stream()
            .map(this::encodeInterval)
            .collect(Collectors.toList());
  }

  /**
   * Null bounds fall through to the plain branch and are stored as null; on decode, buildMeasure
   * and buildDate map null back to null. Closures are stored as their toString text.
   */
  private HashMap<Object, Object> encodeInterval(ValueRange<?> interval) {
    HashMap<Object, Object> properties = new HashMap<>();
    if (interval.getMin() != null && interval.getMin() instanceof ILcdISO19103Measure) {
      properties.put(MIN_KEY, encodeMeasure((ILcdISO19103Measure) interval.getMin()));
    } else if (interval.getMin() != null && interval.getMin() instanceof Date) {
      properties.put(MIN_KEY, encodeDate((Date) interval.getMin()));
    } else {
      properties.put(MIN_KEY, interval.getMin());
    }

    if (interval.getMax() != null && interval.getMax() instanceof ILcdISO19103Measure) {
      properties.put(MAX_KEY, encodeMeasure((ILcdISO19103Measure) interval.getMax()));
    } else if (interval.getMax() != null && interval.getMax() instanceof Date) {
      properties.put(MAX_KEY, encodeDate((Date) interval.getMax()));
    } else {
      properties.put(MAX_KEY, interval.getMax());
    }

    properties.put(CLOSURE_MIN_KEY, interval.getMinClosure().toString());
    properties.put(CLOSURE_MAX_KEY, interval.getMaxClosure().toString());

    return properties;
  }

  private HashMap<Object, Object> encodeMeasure(ILcdISO19103Measure measure) {
    HashMap<Object, Object> properties = new HashMap<>();
    properties.put(VALUE_KEY, measure.getValue());
    properties.put(UNIT_OF_MEASURE_KEY, encodeUnit(measure.getUnitOfMeasure()));
    return properties;
  }

  private HashMap<Object, Object> encodeAxis(com.luciad.dimension.DimensionAxisDef<?> axis) {
    HashMap<Object, Object> properties = new HashMap<>();
    properties.put(DISPLAY_NAME_KEY, axis.getDisplayName());
    properties.put(UNIT_KEY, encodeUnit(axis.getUnit()));
    properties.put(POSITIVE_KEY, axis.isPositive());
    return properties;
  }

  /**
   * A null unit becomes null, not an empty map, and buildUnit turns null back into null. The
   * factor is the standard-unit value of one unit, as given by convertToStandard(1.0).
   */
  private Map<Object, Object> encodeUnit(ILcdISO19103UnitOfMeasure unitOfMeasure) {

    HashMap<Object, Object> properties = new HashMap<>();
    if (unitOfMeasure != null) {
      properties.put(UOM_NAME_KEY, unitOfMeasure.getUOMName());
      properties.put(UOM_SYMBOL_KEY, unitOfMeasure.getUOMSymbol());
      properties.put(MEASURE_TYPE_NAME_KEY, unitOfMeasure.getMeasureType().getName());
      properties.put(MEASURE_FACTOR_KEY, unitOfMeasure.convertToStandard(1.0));
      properties.put(STANDARD_UNIT_NAME_KEY, unitOfMeasure.getNameOfStandardUnit());
      return properties;
    } else {
      return null;
    }
  }

  private Map<Object, Object> encodeDate(Date date) {

    HashMap<Object, Object> properties = new HashMap<>();
    if (date != null) {
      // Stored as a long count of milliseconds since the epoch, which buildDate reads back through
      // its Long branch.
      properties.put(DATE_TIME_EPOCH_KEY, date.getTime());
      return properties;
    } else {
      // A null date is stored as null, and buildDate turns it back into null on decode.
      return null;
    }
  }

  private boolean isSupportedClass(String aName) {
    return classByName.containsKey(aName);
  }

  /**
   * Looks up only registered names; anything else, including null, throws
   * UnsupportedOperationException.
   */
  private Class resolveMeasureClass(String aName) {
    Class _class = classByName.get(aName);
    if (_class != null) {
      return _class;
    } else {
      throw new UnsupportedOperationException("Unsupported measure class: " + aName + ". Dimensions could not be encoded.");
    }
  }

  @Override
  public Object decodeObject(Map aPropertiesMap) {
    return decode(aPropertiesMap);
  }

  // Encoder part

  @Override
  public Map encodeObject(Object aObject) {
    // Any object that is not a MultiDimensional throws ClassCastException here.
    return encode((com.luciad.multidimensional.MultiDimensional) aObject);
  }

  @Override
  public boolean canEncode(Object aObject) {
    // A non-MultiDimensional argument throws ClassCastException instead of returning false. A null
    // argument passes the cast and then throws NullPointerException in isSupported.
    return isSupported((com.luciad.multidimensional.MultiDimensional) aObject);
  }
}
