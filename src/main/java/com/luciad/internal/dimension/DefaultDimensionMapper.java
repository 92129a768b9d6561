/*
 * Converts between multidimensional TLcdDimension values and WMTS dimension descriptions in both
 * directions. toWmtsDimension reduces every interval to its closed endpoints, sorts and
 * de-duplicates them, formats each as a string and uses the first as the default. toDimension
 * picks a value type and a unit from the WMTS identifier and unit fields, then parses every value
 * string into intervals through parseValues. Time axes are written with the unit "ISO8601", and on
 * reading that unit, or the identifier "TIME", selects Date values.
 */
package com.luciad.internal.dimension;

import com.luciad.internal.multidimensional.TLinMultiDimensionalUtil;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.internal.util.TLinUnitOfMeasureRegistry;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;

public class DefaultDimensionMapper implements DimensionMapper {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( DefaultDimensionMapper.class );

  @Override
  public Optional<WmtsDimension> toWmtsDimension( TLcdDimension<?> dimension ) {
    TLcdDimensionAxis dimensionDefinition = dimension.getAxis();
    String dimensionName = dimensionDefinition.getDisplayName();

    WmtsDimension wmtsDimension = new WmtsDimension();
    wmtsDimension.setIdentifier( new CodeType( dimensionName ) );

    // Time axes get only the ISO8601 unit name and no symbol; other axes copy the unit name and
    // symbol, or set neither when the axis has no unit.
    if ( TLinMultiDimensionalUtil.isTimeAxis( dimensionDefinition ) ) {
      wmtsDimension.setUnitOfMeasure( "ISO8601" );
    } else {
      ILcdISO19103UnitOfMeasure unit = dimensionDefinition.getUnit();
      if ( unit != null ) {
        wmtsDimension.setUnitOfMeasure( unit.getUOMName() );
        wmtsDimension.setUnitSymbol( unit.getUOMSymbol() );
      }
    }

    List<? extends TLcdDimensionInterval<?>> values = dimension.getValues();
    // An empty dimension yields no WMTS dimension before any expansion is attempted.
    if ( values.isEmpty() ) {
      return Optional.empty();
    }

    // Expansion yields only single values, so formatValue always takes its single-value branch
    // here.
    expandValues( values ).forEach( value -> wmtsDimension.getValue().add( formatValue( value ) ) );
    // Empty when expansion produced no values.
    if ( wmtsDimension.getValue().isEmpty() ) {
      return Optional.empty();
    }
    // The first value in sorted order is the default, for example the earliest date of a time
    // axis.
    wmtsDimension.setDefaultValue( wmtsDimension.getValue().get( 0 ) ); //Set first value as default
    return Optional.of( wmtsDimension );
  }

  private Collection<? extends TLcdDimensionInterval<?>> expandValues( List<? extends TLcdDimensionInterval<?>> values ) {
    // The TreeSet orders intervals by their natural ordering and drops equal ones. For example,
    // [1,5] closed at both ends plus the single value 5 gives {1, 5}.
    SortedSet<TLcdDimensionInterval<?>> expandedValues = new TreeSet<>();
    for ( TLcdDimensionInterval<?> value : values ) {
      // Single values are kept unchanged; for a range only its closed ends survive, so a range
      // open at both ends adds nothing.
      if ( value.isSingleValue() ) {
        expandedValues.add( value );
        continue;
      }

      // Each closed end becomes a single-value interval of the range's own type; the raw casts let
      // the wildcard types reach createSingleValue.
      if ( value.getClosureMin() == TLcdDimensionInterval.Closure.CLOSED ) {
        TLcdDimensionInterval<?> minValue = TLcdDimensionInterval.createSingleValue(
            (Class<Comparable>) value.getType(),
            (Comparable) value.getMin() );
        expandedValues.add( minValue );
      }
      if ( value.getClosureMax() == TLcdDimensionInterval.Closure.CLOSED ) {
        TLcdDimensionInterval<?> maxValue = TLcdDimensionInterval.createSingleValue(
            (Class<Comparable>) value.getType(),
            (Comparable) value.getMax() );
        expandedValues.add( maxValue );
      }
    }

    return expandedValues;
  }

  @Override
  public String formatValue( TLcdDimensionInterval<?> pValue ) {
    // A single value formats as one string; a range formats as "min/max/0", for example "1/5/0",
    // with a period of zero.
    if ( pValue.isSingleValue() ) {
      return TLinMultiDimensionalUtil.formatDimensionValue( pValue.getMin() );
    }

    return TLinMultiDimensionalUtil.formatDimensionValue( pValue.getMin() ) +
           "/" +
           TLinMultiDimensionalUtil.formatDimensionValue( pValue.getMax() ) +
           "/" +
           "0";
  }

  @Override
  public TLcdDimension toDimension( WmtsDimension wmtsDimension ) {
    // Date is used for time dimensions, and TLcdISO19103Measure is used for every other dimension.
    Class valueType = dimensionClass( wmtsDimension );

    ILcdISO19103UnitOfMeasure unit = resolveUnit( wmtsDimension.getUnitSymbol(), wmtsDimension.getUnitOfMeasure() );
    TLcdDimensionAxis dimensionDefinition = TLcdDimensionAxis.newBuilder()
                                          .displayName( wmtsDimension.getIdentifier().getName() )
                                          .type( valueType )
                                          .unit( unit ).build();

    TLcdDimension.Builder dimensionRange = TLcdDimension.newBuilder()
                                            .axis( dimensionDefinition );
    // parseAllValues only returns after every value has parsed, so one bad value leaves the
    // dimension with no intervals at all, and only a warning is logged.
    try {
      parseAllValues( dimensionDefinition, wmtsDimension )
          .forEach( dimensionRange::addInterval );
    } catch ( ParseException e1 ) {
      LOGGER.warn( e1.getMessage() );
    }
    return dimensionRange.build();
  }

  private Class<?> dimensionClass( WmtsDimension wmtsDimension ) {
    if ( ( wmtsDimension.getIdentifier() != null && "TIME".equalsIgnoreCase( wmtsDimension.getIdentifier().getName() ) ) ||
         "ISO8601".equalsIgnoreCase( wmtsDimension.getUnitOfMeasure() ) ||
         ( "ISO8601".equalsIgnoreCase( wmtsDimension.getUnitSymbol() ) ) ) {
      return Date.class;
    }
    return TLcdISO19103Measure.class;
  }

  /**
   * The known unit with the given symbol or name; a unit of its own for another symbol or name;
   * null when neither is given.
   */
  private static ILcdISO19103UnitOfMeasure resolveUnit( String aSymbol, String aName ) {
    if ( aSymbol == null && aName == null ) {
      return null;
    }
    // The symbol must match exactly while the name is compared without case, and the first
    // registry unit that matches wins. If nothing matches, each missing argument is replaced by
    // the other one, so a lone symbol "m" asks the registry for get("m", "m").
    for ( ILcdISO19103UnitOfMeasure unit : TLinUnitOfMeasureRegistry.getAllUnitOfMeasures() ) {
      if ( ( aSymbol != null && aSymbol.equals( unit.getUOMSymbol() ) ) || ( aName != null && aName.equalsIgnoreCase( unit.getUOMName() ) ) ) {
        return unit;
      }
    }
    return TLinUnitOfMeasureRegistry.get( aName != null ? aName : aSymbol, aSymbol != null ? aSymbol : aName );
  }

  private List<TLcdDimensionInterval> parseAllValues( TLcdDimensionAxis dimension, WmtsDimension wmtsDimension ) throws ParseException {
    List<TLcdDimensionInterval> rangeValues = new ArrayList<>();
    // Values are parsed in document order, and the intervals are added in that order.
    for ( String singleValue : wmtsDimension.getValue() ) {
      List<TLcdDimensionInterval> rangeValuesForPeriod = parseValues( dimension, singleValue );
      rangeValues.addAll( rangeValuesForPeriod );
    }
    return rangeValues;
  }

  /**
   * Splits a dimension value of the form "value", "begin/end" or "begin/end/period" and parses its parts.
   *
   * @param dimension the dimension the value belongs to
   * @param aSingleValue the value to parse
   * @return the parsed values
   */
  @Override
  public List<TLcdDimensionInterval> parseValues( TLcdDimensionAxis dimension, String aSingleValue ) throws ParseException {
    // split drops trailing empty parts, so "/" gives zero parts and "a/b/c/d" gives four; both
    // reach the IllegalStateException below, which the ParseException handler in toDimension does
    // not catch.
    String[] rangeValues = aSingleValue.split( "/" );
    if ( rangeValues.length >= 1 && rangeValues.length <= 3 ) {
      return TLinMultiDimensionalUtil.parseDimensionInterval( dimension, rangeValues );
    }
    LOGGER.error( "Unable to split " + aSingleValue + " in min and max values for interval" );
    throw new IllegalStateException(
        "Unsupported dimension value [" + aSingleValue + "] for dimension [" + dimension.getDisplayName() + "]" );
  }

}
