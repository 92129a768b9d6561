package com.luciad.internal.dimension;

import com.luciad.dimension.BoundaryType;
import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionAxis;
import com.luciad.dimension.DimensionBuilder;
import com.luciad.dimension.DimensionInterval;
import com.luciad.dimension.Dimensions;
import com.luciad.internal.dimensionvalue.DimensionValueUtil;
import com.luciad.internal.ogc.util.UnitOfMeasureSupport;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.ogc.common.model.CodeType;
import com.luciad.ogc.common.model.UnitOfMeasureType;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeSet;

public class DefaultDimensionMapper implements DimensionMapper {

  private static final Logger LOGGER = LoggerFactory.getLogger( DefaultDimensionMapper.class );

  @Override
  public Optional<WmtsDimension> toWmtsDimension( Dimension<?> dimension ) {
    DimensionAxis dimensionDefinition = dimension.getAxis();
    String dimensionName = dimensionDefinition.getDisplayName();

    WmtsDimension wmtsDimension = new WmtsDimension();
    wmtsDimension.setIdentifier( new CodeType( dimensionName ) );
    wmtsDimension.setTitle( dimensionName );
    wmtsDimension.setAbstract( dimensionName );

    UnitOfMeasureType unitOfMeasureType = new UnitOfMeasureType();

    if ( DimensionValueUtil.isTimeAxis( dimensionDefinition ) ) {
      unitOfMeasureType.setValue( "ISO8601" );
      wmtsDimension.setUnitOfMeasure( unitOfMeasureType );
    } else {
      UnitOfMeasure unit = dimensionDefinition.getUnit();
      unitOfMeasureType.setValue( unit.getUnitName() );
      wmtsDimension.setUnitOfMeasure( unitOfMeasureType );
      wmtsDimension.setUnitSymbol( unit.getUnitSymbol() );
    }

    // The identifier, title and unit are set before this check, but that object is discarded when
    // there are no values.
    List<? extends DimensionInterval<?>> values = dimension.getValues();
    if ( values.isEmpty() ) {
      return Optional.empty();
    }

    // Intervals become their inclusive endpoints, sorted and without duplicates, so the first
    // formatted value is the smallest.
    expandValues( values ).forEach( value -> wmtsDimension.getValue().add( formatValue( value ) ) );
    // Throws when expansion produced no values.
    wmtsDimension.setDefaultValue( wmtsDimension.getValue().get( 0 ) ); //Set first value as default
    return Optional.of( wmtsDimension );
  }

  /**
   * Only inclusive bounds survive; an interval with both bounds exclusive adds nothing, which can
   * leave the result empty even for non-empty input.
   */
  private Collection<? extends DimensionInterval<?>> expandValues( List<? extends DimensionInterval<?>> values ) {
    SortedSet<DimensionInterval<?>> expandedValues = new TreeSet<>();
    for ( DimensionInterval<?> value : values ) {
      // A single value is kept as is.
      if ( value.isSingleValue() ) {
        expandedValues.add( value );
        continue;
      }

      if ( value.getMinBoundaryType() == BoundaryType.INCLUSIVE ) {
        DimensionInterval<?> minValue = DimensionInterval.ofValue(
            value.getType(),
            (Comparable) value.getMin() );
        expandedValues.add( minValue );
      }
      if ( value.getMaxBoundaryType() == BoundaryType.INCLUSIVE ) {
        DimensionInterval<?> maxValue = DimensionInterval.ofValue(
            value.getType(),
            (Comparable) value.getMax() );
        expandedValues.add( maxValue );
      }
    }

    return expandedValues;
  }

  @Override
  public String formatValue( DimensionInterval<?> pValue ) {
    if ( pValue.isSingleValue() ) {
      return DimensionValueUtil.format( pValue.getMin() );
    }

    // Intervals are written as min/max/0, for example 1/5/0.
    return DimensionValueUtil.format( pValue.getMin() ) +
           "/" +
           DimensionValueUtil.format( pValue.getMax() ) +
           "/" +
           "0";
  }

  @Override
  public Dimension toDimension( WmtsDimension wmtsDimension ) {
    Class<?> valueType = dimensionClass( wmtsDimension );

    // The unit symbol is passed as is; the unit of measure name may be null.
    UnitOfMeasure unit = UnitOfMeasureSupport.resolveUnit( wmtsDimension.getUnitSymbol(), wmtsDimension.getUnitOfMeasure() != null ? wmtsDimension.getUnitOfMeasure().getValue() : null );
    DimensionAxis dimensionDefinition = DimensionAxis.newBuilder()
                                          .name( wmtsDimension.getIdentifier().getName() )
                                          .type( valueType )
                                          .unit( unit ).build();

    DimensionBuilder dimensionRange = Dimensions.newBuilder()
                                            .axis( dimensionDefinition );
    try {
      parseAllValues( dimensionDefinition, wmtsDimension )
          .forEach( dimensionRange::addValue );
    } catch ( ParseException e1 ) {
      LOGGER.warn( e1.getMessage() );
    }
    return (Dimension) dimensionRange.build();
  }

  /**
   * TIME identifier or ISO8601 unit (case-insensitive) means date values; everything else is a
   * measure.
   */
  private Class<?> dimensionClass( WmtsDimension wmtsDimension ) {
    if ( ( wmtsDimension.getIdentifier() != null && "TIME".equalsIgnoreCase( wmtsDimension.getIdentifier().getName() ) ) ||
         ( wmtsDimension.getUnitOfMeasure() != null && "ISO8601".equalsIgnoreCase( wmtsDimension.getUnitOfMeasure().getValue() ) ) ||
         ( "ISO8601".equalsIgnoreCase( wmtsDimension.getUnitSymbol() ) ) ) {
      return Date.class;
    }
    return TLcdISO19103Measure.class;
  }

  private List<DimensionInterval> parseAllValues( DimensionAxis dimension, WmtsDimension wmtsDimension ) throws ParseException {
    List<DimensionInterval> rangeValues = new ArrayList<>();
    for ( String singleValue : wmtsDimension.getValue() ) {
      List<DimensionInterval> rangeValuesForPeriod = parseValues( dimension, singleValue );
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
  public List<DimensionInterval> parseValues( DimensionAxis dimension, String aSingleValue ) throws ParseException {
    // For example "a/b/c" gives three parts; four or more parts are rejected.
    String[] rangeValues = aSingleValue.split( "/" );
    if ( rangeValues.length >= 1 && rangeValues.length <= 3 ) {
      return DimensionValueUtil.parse( dimension, rangeValues );
    }
    LOGGER.error( "Unable to split " + aSingleValue + " in min and max values for interval" );
    // Unchecked, so callers catching only ParseException still see it.
    throw new IllegalStateException(
        "Unsupported dimension value [" + aSingleValue + "] for dimension [" + dimension.getDisplayName() + "]" );
  }

}
