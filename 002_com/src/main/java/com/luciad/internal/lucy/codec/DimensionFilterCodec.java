package com.luciad.internal.lucy.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.multidimensional.Dimension;
import com.luciad.multidimensional.DimensionAxis;
import com.luciad.dimension.DimensionFilter;
import com.luciad.dimension.DimensionFilterBuilder;
import com.luciad.multidimensional.DimensionInterval;
import com.luciad.multidimensional.DimensionalModel;
import com.luciad.multidimensional.FilterableDimensionalModel;
import com.luciad.multidimensional.IntervalClosure;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasure;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encodes and decodes filter parameters for filterable models.
 */
final class DimensionFilterCodec {

  /**
   * Key suffixes under each axis key; the value keys are written only for non-null endpoints.
   */
  private static final String MIN_VALUE_KEY = "interval.min.value";
  private static final String MAX_VALUE_KEY = "interval.max.value";

  /**
   * Closure keys are written for every stored interval, so a stored axis always has at least these
   * two.
   */
  private static final String MIN_CLOSURE_KEY = "interval.min.closure";
  private static final String MAX_CLOSURE_KEY = "interval.max.closure";

  /**
   * Writes all intervals of the given model's dimension filter.
   * <p/>
   * Note: this code supports a limited set of Dimension/Unit combinations in code paths associated with Lucy.
   *
   * @param aModel     a model to encode intervals for.
   * @param aKeyPrefix the value to prepend to the property key when encoding an interval.
   */
  static void writeIntervals( ILcdModel aModel, String aKeyPrefix, ALcyProperties aProperties ) {
    // Models that cannot be filtered write nothing.
    if ( !( aModel instanceof FilterableDimensionalModel ) ) {
      return;
    }

    //Ensure we only write properties when we support the dimensions of the filter.
    FilterableDimensionalModel filterModel = ( FilterableDimensionalModel ) aModel;
    // All or nothing: if any model axis is unsupported, no interval is written, which matches the
    // check readDimensionFilter makes before reading.
    if ( !hasSupportedDimensions( getFilterDimensions( filterModel ) ) ) {
      return;
    }

    for ( DimensionAxis<?> dimension : filterModel.getDimensionFilter().getAxes() ) {
      writeInterval( filterModel, dimension, aKeyPrefix, aProperties );
    }
  }

  /**
   * Writes only if the axis is one of the model's dimensions, matched by identity, and stops at
   * the first match. An axis without an interval in the filter writes nothing.
   */
  private static void writeInterval( FilterableDimensionalModel aModel, DimensionAxis<?> aDimension, String aKeyPrefix, ALcyProperties aProperties ) {
    List<Dimension> dimensions = aModel.getDimensions();
    for ( Dimension entry : dimensions ) {
      if ( entry.getAxis() == aDimension ) {
        DimensionInterval<?> interval = aModel.getDimensionFilter().getInterval( entry.getAxis() );

        // No separator is added after aKeyPrefix; e.g. prefix "f." and unit identifier "m" give
        // keys like "f.m.interval.min.value".
        String keyPrefix = aKeyPrefix + dimensionKey( aDimension ) + ".";

        if ( interval != null ) {
          Object lowerEndPoint = interval.getMin();
          Object higherEndPoint = interval.getMax();

          // Null endpoints are omitted and read back as null.
          if ( lowerEndPoint != null ) {
            aProperties.put( keyPrefix + MIN_VALUE_KEY, formatValue( lowerEndPoint, aDimension ) );
          }
          if ( higherEndPoint != null ) {
            aProperties.put( keyPrefix + MAX_VALUE_KEY, formatValue( higherEndPoint, aDimension ) );
          }

          writeClosures( interval, keyPrefix, aProperties );
        }
        return;
      }
    }
  }

  private static DimensionInterval readInterval( DimensionAxis<?> aDimension, String aKeyPrefix, ALcyProperties aProperties ) {
    // Narrows to this axis's keys so they can be looked up without the prefix, hence the empty
    // prefix passed to the closure readers.
    aProperties = aProperties.subset( aKeyPrefix + dimensionKey( aDimension ) + "." );
    // Fewer than two keys means no interval was written for this axis.
    if ( aProperties.size() < 2 ) {
      return null;
    }

    final Comparable minEndPoint = parseValue( aProperties.getString( MIN_VALUE_KEY, null ), aDimension );
    // A missing closure key falls back to TOV.
    final IntervalClosure minClosure = readMinClosure( "", aProperties );
    final Comparable maxEndPoint = parseValue( aProperties.getString( MAX_VALUE_KEY, null ), aDimension );
    final IntervalClosure maxClosure = readMaxClosure( "", aProperties );

    return DimensionInterval.create( aDimension.getType(), minEndPoint, minClosure, maxEndPoint, maxClosure );
  }

  /**
   * Turns an endpoint into the string parseValue reads back for the same axis type. Dates become
   * epoch milliseconds, e.g. a Date whose getTime() is 1500 is written as "1500". Measures keep
   * only the numeric value.
   */
  @SuppressWarnings( "unchecked" )
  private static Object formatValue( final Object aValue, DimensionAxis<?> aDimension ) {
    Class<?> type = aDimension.getType();

    Object stringToWrite = null;
    if ( aValue == null ) {
      //noinspection UnnecessaryLocalVariable
      stringToWrite = null;
    } else if ( Date.class.equals( type ) ) {
      stringToWrite = Long.toString( ( ( Date ) aValue ).getTime() );
    } else if ( ILcdISO19103Measure.class.isAssignableFrom( type ) ) {
      // Values that are not plain measures are omitted when writing.
      if ( isNullOrMeasure( aValue ) ) {
        // Only the exact TLcdISO19103Measure class is written; other Measure implementations yield
        // null.
        stringToWrite = Double.toString( ( ( ILcdISO19103Measure ) aValue ).getValue() );
      }
    } else {
      stringToWrite = aValue.toString();
    }

    return stringToWrite;
  }

  /**
   * Reverses formatValue. Malformed numbers throw NumberFormatException, and unlisted types come
   * back as the raw string.
   */
  private static Comparable<?> parseValue( final String someString, DimensionAxis<?> aDimension ) {
    Class<?> type = aDimension.getType();

    Comparable<?> value = null;

    if ( someString == null ) {
      //noinspection UnnecessaryLocalVariable
      value = null;
    } else if ( Date.class.equals( type ) ) {
      value = new Date( Long.parseLong( someString ) );
    } else if ( Double.class.equals( type ) ) {
      value = Double.valueOf( someString );
    } else if ( Float.class.equals( type ) ) {
      value = Float.valueOf( someString );
    } else if ( Integer.class.equals( type ) ) {
      value = Integer.valueOf( someString );
    } else if ( Long.class.equals( type ) ) {
      value = Long.valueOf( someString );
    } else if ( ILcdISO19103Measure.class.isAssignableFrom( type ) ) {
      // The unit is taken from the axis, since formatValue stored only the number.
      value = new TLcdISO19103Measure( Double.parseDouble( someString ), aDimension.getUnit() );
    } else {
      value = someString;
    }
    return value;
  }

  /**
   * A unit-less date axis uses the fixed key "dateAxis"; every other axis uses its unit
   * identifier.
   */
  private static String dimensionKey( final DimensionAxis<?> aDimension ) {
    if ( aDimension.getUnit() == null && aDimension.getType().equals( Date.class ) ) {
      return "dateAxis";
    } else {
      return aDimension.getUnit().getIdentifier();
    }
  }

  /**
   * Sets and applies dimension filter on the given model from the given set of properties.
   *
   * @param aModel      a filterable model (see {@link FilterableDimensionalModel}).
   * @param aKeyPrefix  a key prefix used to retrieve the dimension filter parameters.
   * @param aProperties the properties that contain the encoded dimension filter.
   */
  static void applyDimensionFilter( final ILcdModel aModel, final String aKeyPrefix, final ALcyProperties aProperties ) {
    if ( !( aModel instanceof FilterableDimensionalModel ) ) {
      // Nothing to do.
      return;
    }

    // Only an interval actually read from the properties changes the model; otherwise its current
    // filter is left as is.
    DimensionFilter dimensionFilter = readDimensionFilter( aModel, aKeyPrefix, aProperties );
    if ( dimensionFilter != null ) {
      FilterableDimensionalModel filterModel = ( FilterableDimensionalModel ) aModel;
      filterModel.applyDimensionFilter( dimensionFilter, 2 );
    }
  }

  /**
   * Reads a dimension filter from the given set of properties.
   *
   * @param aModel      a filterable model (see {@link FilterableDimensionalModel}).
   * @param aKeyPrefix  a key prefix used to retrieve the dimension filter parameters.
   * @param aProperties the properties that contain the encoded dimension filter.
   * @return the dimension filter stored in the given properties or {@code null} if not found.
   */
  static DimensionFilter readDimensionFilter( final ILcdModel aModel, final String aKeyPrefix, final ALcyProperties aProperties ) {
    if ( !( aModel instanceof FilterableDimensionalModel ) ) {
      // Nothing to do.
      return null;
    }

    DimensionFilterBuilder builder = DimensionFilter.newBuilder();
    boolean setFilter = false;

    //Ensure we only read properties when we support the dimensions of the filter.
    FilterableDimensionalModel filterModel = ( FilterableDimensionalModel ) aModel;
    Set<DimensionAxis<?>> dimensions = getFilterDimensions( filterModel );
    if ( !hasSupportedDimensions( dimensions ) ) {
      return null;
    }

    // Walks the model's axes, not the stored keys, so stored intervals for axes the model lacks
    // are ignored.
    for ( DimensionAxis<?> dimension : dimensions ) {
      DimensionInterval<?> interval = readInterval( dimension, aKeyPrefix, aProperties );
      if ( interval != null ) {
        builder.addInterval( dimension, interval );
        setFilter = true;
      }
    }
    // Returns null rather than an empty filter when no axis had a stored interval.
    if ( setFilter ) {
      DimensionFilter dimensionFilter = builder.build();
      return dimensionFilter;
    } else {
      return null;
    }
  }

  /**
   * Supported means at most one unit-less axis, which must be a Date axis. Every other axis needs
   * a non-null unit identifier not shared by another axis, because that identifier is its key.
   * Each type must also be one parseValue can read.
   */
  private static boolean hasSupportedDimensions(final Collection<DimensionAxis<?>> dimensions ) {
    UnitOfMeasure unit;
    String identifier;
    Class<?> type;
    Set<String> encounteredIdentifiers = new HashSet<>();
    boolean hasDate = false;

    for ( DimensionAxis<?> dimension : dimensions ) {
      unit = dimension.getUnit();
      if ( unit == null ) {
        //Only works for date dimension.
        if ( !hasDate && dimension.getType() == Date.class ) {
          // A second unit-less Date axis fails, since both would share the "dateAxis" key.
          hasDate = true;
          continue;
        }
        return false;
      }
      identifier = unit.getIdentifier();
      if ( identifier == null ) {
        return false;
      }
      // Duplicate identifiers would make two axes write to the same keys.
      if ( !encounteredIdentifiers.add( identifier ) ) {
        return false;
      }

      type = dimension.getType();
      if ( !( Date.class.equals( type ) || Double.class.equals( type ) ||
              Float.class.equals( type ) || Long.class.equals( type ) ||
              Integer.class.equals( type ) || ILcdISO19103Measure.class.isAssignableFrom( type ) ) ) {
        return false;
      }
    }

    // An empty collection is unsupported, so models without dimensions get no filter written or
    // read.
    return !dimensions.isEmpty();
  }

  private static boolean isNullOrMeasure( final Object aValue ) {
    return ( aValue == null || aValue.getClass().equals( TLcdISO19103Measure.class ) );
  }

  private static void writeClosures( DimensionInterval<?> aInterval, String aKeyPrefix, ALcyProperties aProperties ) {
    aProperties.putString( aKeyPrefix + MIN_CLOSURE_KEY, aInterval.getMinClosure().name() );
    aProperties.putString( aKeyPrefix + MAX_CLOSURE_KEY, aInterval.getMaxClosure().name() );
  }

  private static IntervalClosure readMinClosure( String aKeyPrefix, ALcyProperties aProperties ) {
    String defaultString = IntervalClosure.TOV.name();
    return IntervalClosure.valueOf( aProperties.getString( aKeyPrefix + MIN_CLOSURE_KEY, defaultString ) );
  }

  private static IntervalClosure readMaxClosure( String aKeyPrefix, ALcyProperties aProperties ) {
    String defaultString = IntervalClosure.TOV.name();
    return IntervalClosure.valueOf( aProperties.getString( aKeyPrefix + MAX_CLOSURE_KEY, defaultString ) );
  }

  private static Set<DimensionAxis<?>> getFilterDimensions( final DimensionalModel aFilterModel ) {
    Set<DimensionAxis<?>> dimensions = new HashSet<>();
    List<Dimension> dims = aFilterModel.getDimensions();
    for ( Dimension dim : dims ) {
      dimensions.add( dim.getAxis() );
    }
    return dimensions;
  }
}
