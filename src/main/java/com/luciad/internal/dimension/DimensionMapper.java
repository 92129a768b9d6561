/*
 * Declares the conversions between TLcdDimension and WmtsDimension, and between a dimension
 * interval and its string form, that callers use for WMTS dimensions; DefaultDimensionMapper
 * implements them.
 */
package com.luciad.internal.dimension;

import com.luciad.internal.ogc.wmts.model.WmtsDimension;
import com.luciad.multidimensional.TLcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;

import java.text.ParseException;
import java.util.List;
import java.util.Optional;

public interface DimensionMapper {

  Optional<WmtsDimension> toWmtsDimension( TLcdDimension<?> dimension );

  TLcdDimension toDimension( WmtsDimension wmtsDimension );

  String formatValue( TLcdDimensionInterval<?> pValue );

  List<TLcdDimensionInterval> parseValues( TLcdDimensionAxis pDefinition, String pValue ) throws ParseException;
}
