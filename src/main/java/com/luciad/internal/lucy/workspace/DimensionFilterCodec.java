package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.ILcdMultiDimensional;
import com.luciad.multidimensional.ILcdMultiDimensionalModel;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionFilter;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supports encoding and decoding of the dimension filter of multi-dimensional models.
 */
final class DimensionFilterCodec {
  /**
   * Each key follows aPrefix + axis identifier + ".". For example, with prefix "p." and UOM name
   * "m", the minimum is stored as "p.m.interval.min.value".
   */
  private static final String INTERVAL_MIN_VALUE = "interval.min.value";
  private static final String INTERVAL_MAX_VALUE = "interval.max.value";
  private static final String INTERVAL_MIN_CLOSURE = "interval.min.closure";
  private static final String INTERVAL_MAX_CLOSURE = "interval.max.closure";

  /**
   * Encodes the dimension filter of the given model as properties, assuming the model is a multi-dimensional model.
   * Each dimension filter interval {@linkplain TLcdDimensionAxis dimension axis} is used as a key to extract the
   * relevant properties.
   *
   * @param aModel {@link ILcdModel} that is being encoded
   * @param aPrefix The prefix to prepend before encoded dimension interval values
   * @param aPropertiesSFCT The properties object used for encoding
   */
  static void encodeDimensionFilter(ILcdModel aModel, String aPrefix, ALcyProperties aPropertiesSFCT) {
    if (!(aModel instanceof ILcdMultiDimensionalModel)) {
      return;
    }

    ILcdMultiDimensionalModel multiDimensionalModel = (ILcdMultiDimensionalModel) aModel;

    // Axes are checked from the model's dimensions, while the loop below walks the filter's own
    // axes.
    if (!hasValidAxes(collectAxes(multiDimensionalModel))) {
      return;
    }

    Set<TLcdDimensionAxis<?>> axes = multiDimensionalModel.getDimensionFilter().getAxes();
    for (TLcdDimensionAxis<?> axis : axes) {
      encodeAxisInterval(multiDimensionalModel, axis, aPrefix, aPropertiesSFCT);
    }
  }

  /**
   * Axes are matched by identity, and only the first matching dimension is used. Nothing is
   * written when the filter has no interval for the axis.
   */
  private static void encodeAxisInterval(ILcdMultiDimensionalModel aMultiDimensionalModel, TLcdDimensionAxis<?> aAxis, String aPrefix, ALcyProperties aPropertiesSFCT) {
    List<? extends ILcdDimension<?>> dimensions = aMultiDimensionalModel.getDimensions();
    for (ILcdDimension<?> dimension : dimensions) {
      if (dimension.getAxis() == aAxis) {
        TLcdDimensionInterval<?> filterInterval = aMultiDimensionalModel.getDimensionFilter().getInterval(dimension.getAxis());
        String axisIdentifier = getAxisIdentifier(aAxis);
        String prefix = aPrefix + axisIdentifier + ".";

        if (filterInterval != null) {
          Object min = filterInterval.getMin();
          Object max = filterInterval.getMax();

          if (min != null) {
            aPropertiesSFCT.put(prefix + INTERVAL_MIN_VALUE, formatIntervalValue(min, aAxis));
          }
          if (max != null) {
            aPropertiesSFCT.put(prefix + INTERVAL_MAX_VALUE, formatIntervalValue(max, aAxis));
          }
          // Both closures are always written when an interval exists. The subset therefore holds
          // at least two entries even when min and max are null.
          putIntervalClosures(filterInterval, prefix, aPropertiesSFCT);
        }
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static TLcdDimensionInterval decodeAxisInterval(TLcdDimensionAxis<?> aAxis,
                                                          String aPrefix,
                                                          ALcyProperties aProperties) {
    String axisIdentifier = getAxisIdentifier(aAxis);
    String prefix = aPrefix + axisIdentifier + ".";
    ALcyProperties filteredProperties = aProperties.subset(prefix);
    // Fewer than two entries means no interval was encoded for this axis. Subset keys are relative
    // to the prefix, which is why the closure decoders get "".
    if (filteredProperties.size() < 2) {
      return null;
    }

    // A missing min or max value decodes to a null bound.
    return TLcdDimensionInterval.create(
        (Class) aAxis.getType(),
        parseIntervalValue(filteredProperties.getString(INTERVAL_MIN_VALUE, null), aAxis),
        decodeMinClosure("", filteredProperties),
        parseIntervalValue(filteredProperties.getString(INTERVAL_MAX_VALUE, null), aAxis),
        decodeMaxClosure("", filteredProperties)
    );
  }

  /**
   * Dates are stored as epoch milliseconds, so a date at 1000 ms becomes "1000". A measure stores
   * only its double value, because the unit is taken from the axis on decode. Only the exact
   * TLcdISO19103Measure class is formatted; subclasses give null.
   */
  private static Object formatIntervalValue(Object aIntervalValue, TLcdDimensionAxis<?> aAxis) {
    Class<?> type = aAxis.getType();
    if (aIntervalValue == null) {
      return null;
    } else if (Date.class.equals(type)) {
      return Long.toString(((Date) aIntervalValue).getTime());
    } else if (ILcdISO19103Measure.class.isAssignableFrom(type)) {
      if (isPlainMeasure(aIntervalValue)) {
        return Double.toString(((ILcdISO19103Measure) aIntervalValue).getValue());
      } else {
        return null;
      }
    } else {
      return aIntervalValue.toString();
    }
  }

  /**
   * This must mirror formatIntervalValue and the types accepted by hasValidAxes. Malformed numbers
   * throw NumberFormatException, and unlisted types come back as the raw string.
   */
  private static Comparable parseIntervalValue(String aValue, TLcdDimensionAxis<?> aAxis) {
    Class<?> type = aAxis.getType();
    if (aValue == null) {
      return null;
    } else if (Date.class.equals(type)) {
      return new Date(Long.valueOf(aValue));
    } else if (Double.class.equals(type)) {
      return Double.valueOf(aValue);
    } else if (Float.class.equals(type)) {
      return Float.valueOf(aValue);
    } else if (Integer.class.equals(type)) {
      return Integer.valueOf(aValue);
    } else if (Long.class.equals(type)) {
      return Long.valueOf(aValue);
    } else if (ILcdISO19103Measure.class.isAssignableFrom(type)) {
      return new TLcdISO19103Measure(Double.valueOf(aValue), aAxis.getUnit());
    } else {
      return aValue;
    }
  }

  /**
   * Returns an identifier that identifies the group of dimension filter interval properties for the given dimension
   * axis. This identifier consists of the UOM name, or, in the case of a date dimension axis, the string "dateAxis".
   *
   * @param aAxis The dimension axis
   * @return The unique UOM name, if defined; <code>dateAxis</code> if the UOM is null and the type of the axis is {@link Date}.
   */
  private static String getAxisIdentifier(TLcdDimensionAxis<?> aAxis) {
    // Only a Date axis may lack a unit. hasValidAxes must have passed first, or a unitless
    // non-Date axis fails on getUnit().
    if (aAxis.getUnit() == null && aAxis.getType().equals(Date.class)) {
      return "dateAxis";
    } else {
      return aAxis.getUnit().getUOMName();
    }
  }

  /**
   * Applies the dimension filter to the model if the model is an {@link ILcdMultiDimensionalModel}. The dimension
   * filter used in the model will follow the specification from {@link #decodeDimensionFilter(ILcdModel, String, ALcyProperties)}.
   *
   * @param aModelSFCT The model to set the dimension filter on.
   * @param aPrefix    The prefix that has been used in the
   *                   {@link #encodeDimensionFilter(ILcdModel, String, ALcyProperties)}
   *                   method.
   * @param aProperties   The stringProperties object used for decoding
   */
  static void applyDimensionFilter(ILcdModel aModelSFCT, String aPrefix, ALcyProperties aProperties) {
    if (!(aModelSFCT instanceof ILcdMultiDimensionalModel)) {
      return;
    }
    ILcdMultiDimensionalModel multiDimensionalModel = (ILcdMultiDimensionalModel) aModelSFCT;

    TLcdDimensionFilter dimensionFilter = decodeDimensionFilter(aModelSFCT, aPrefix, aProperties);
    if (dimensionFilter != null) {
      multiDimensionalModel.applyDimensionFilter(dimensionFilter, 2);
    }
  }

  /**
   * Returns a {@link TLcdDimensionFilter} decoded based on the {@code aProperties}. If the model is
   * not an {@link ILcdMultiDimensionalModel} or the decoding does not result in a filter with any interval,
   * {@code null} is returned.
   *
   * @param aModel The model the dimension filter is for.
   * @param aPrefix The prefix used for encoding the filter.
   * @param aProperties The {@link ALcyProperties} containing the properties to help build the filter.
   *
   * @return a {@link TLcdDimensionFilter} decoded based on the {@code aProperties}.
   */
  static TLcdDimensionFilter decodeDimensionFilter(ILcdModel aModel, String aPrefix, ALcyProperties aProperties) {
    if (!(aModel instanceof ILcdMultiDimensionalModel)) {
      return null;
    }

    ILcdMultiDimensionalModel multiDimensionalModel = (ILcdMultiDimensionalModel) aModel;
    TLcdDimensionFilter.Builder builder = TLcdDimensionFilter.newBuilder();

    boolean restoredValue = false;

    //Collect the axes for this model.
    Set<TLcdDimensionAxis<?>> axes = collectAxes(multiDimensionalModel);

    //Evaluate the axes if they can be used to define the filter
    if (!hasValidAxes(axes)) {
      return null;
    }

    // Axes without stored properties stay unfiltered. If none is restored, null is returned and
    // the model's filter is left as it is.
    for (TLcdDimensionAxis<?> axis : axes) {
      TLcdDimensionInterval interval = decodeAxisInterval(axis, aPrefix, aProperties);
      if (interval != null) {
        builder.filterDimension(axis, interval);
        restoredValue = true;
      }
    }

    return restoredValue ? builder.build() : null;
  }

  /**
   * @param aAxes set of {@link TLcdDimensionAxis} that is being evaluated for storing properties
   *
   * @return a boolean indicating if the set of axes are uniquely known and can be used to persist their properties in the encoder
   */
  private static boolean hasValidAxes(Collection<TLcdDimensionAxis<?>> aAxes) {
    //check all axes: the unit of measures must be unique to distinct different dimensions in the workspace encoding
    Set<String> uomNames = new HashSet<String>();
    // UOM names become property keys, so they must be non-null and distinct. At most one unitless
    // axis is allowed, and it must be of type Date.
    boolean dateAxisFound = false;
    for (TLcdDimensionAxis<?> axis : aAxes) {
      ILcdISO19103UnitOfMeasure unit = axis.getUnit();
      if (unit == null) {
        //Tricky workaround for dates, currently null is used as UOM.
        if (dateAxisFound == false && axis.getType() == Date.class) {
          dateAxisFound = true;
        } else {
          return false;
        }
      } else {
        String uomName = unit.getUOMName();
        //If null, no assumptions can be made for this case
        if (uomName == null) {
          return false;
        }
        //Test for duplication
        boolean uniqueUOMName = uomNames.add(uomName);
        if (uniqueUOMName == false) {
          return false;
        }
        //Supported types
        Class<?> type = axis.getType();
        // The empty branches accept these types. Keep this list in line with parseIntervalValue.
        if (Date.class.equals(type)) {
        } else if (Double.class.equals(type)) {
        } else if (Float.class.equals(type)) {
        } else if (Long.class.equals(type)) {
        } else if (Integer.class.equals(type)) {
        } else if (ILcdISO19103Measure.class.isAssignableFrom(type)) {
        } else {
          return false;
        }
      }
    }
    // An empty axis set is invalid, so models without dimensions encode and decode nothing.
    return !aAxes.isEmpty();
  }

  /**
   * Null counts as plain. The exact class check rejects subclasses, whose extra state a plain
   * double could not carry.
   */
  private static boolean isPlainMeasure(Object aISO19103Measure) {
    if (aISO19103Measure == null) {
      return true;
    }
    return aISO19103Measure.getClass().equals(TLcdISO19103Measure.class);
  }

  /**
   * This method encodes the closure of the specified interval with given prefix to the string properties.
   * @param aInterval   Closure of given dimension interval will be encoded on given string properties object
   * @param aPrefix     The prefix prepended to the closure keys
   * @param aStringPropertiesSFCT The encoding will take place in this properties object
   */
  private static void putIntervalClosures(TLcdDimensionInterval<?> aInterval, String aPrefix, ALcyProperties aStringPropertiesSFCT) {
    aStringPropertiesSFCT.putString(aPrefix + INTERVAL_MIN_CLOSURE, aInterval.getClosureMin().name());
    aStringPropertiesSFCT.putString(aPrefix + INTERVAL_MAX_CLOSURE, aInterval.getClosureMax().name());
  }

  /**
   * This method decodes minimum closure from given string properties file
   * @param aPrefix properties will be read with given prefix
   * @param aStringProperties the properties file that will be read
   * @return Closure of the minimum value of the interval
   */
  private static TLcdDimensionInterval.Closure decodeMinClosure(String aPrefix, ALcyProperties aStringProperties) {
    // A missing closure defaults to CLOSED. An unknown name makes Enum.valueOf throw
    // IllegalArgumentException.
    return TLcdDimensionInterval.Closure.valueOf(aStringProperties.getString(aPrefix + INTERVAL_MIN_CLOSURE, TLcdDimensionInterval.Closure.CLOSED.name()));
  }

  /**
   * This method decodes maximum closure from the given string properties file
   * @param aPrefix properties will be read with given prefix
   * @param aStringProperties the properties file that will be read
   * @return Closure of the maximum value of the interval
   */
  private static TLcdDimensionInterval.Closure decodeMaxClosure(String aPrefix, ALcyProperties aStringProperties) {
    return TLcdDimensionInterval.Closure.valueOf(aStringProperties.getString(aPrefix + INTERVAL_MAX_CLOSURE, TLcdDimensionInterval.Closure.CLOSED.name()));
  }

  /**
   * A HashSet, so iteration order is unspecified and an axis shared by several dimensions appears
   * once.
   */
  private static Set<TLcdDimensionAxis<?>> collectAxes(ILcdMultiDimensional aMultiDimensional) {
    Set<TLcdDimensionAxis<?>> result = new HashSet<TLcdDimensionAxis<?>>();
    List<? extends ILcdDimension<?>> dimensions = aMultiDimensional.getDimensions();
    for (ILcdDimension<?> dimension : dimensions) {
      result.add(dimension.getAxis());
    }
    return result;
  }
}
