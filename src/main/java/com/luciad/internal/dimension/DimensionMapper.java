package com.luciad.internal.dimension;

import com.luciad.dimension.Dimension;
import com.luciad.dimension.DimensionAxis;
import com.luciad.dimension.DimensionInterval;
import com.luciad.internal.ogc.wmts.model.WmtsDimension;

import java.text.ParseException;
import java.util.List;
import java.util.Optional;

/**
 * Converts between generic dimensions and WMTS dimensions, and formats and parses their values.
 */
public interface DimensionMapper {

  Optional<WmtsDimension> toWmtsDimension( Dimension<?> dimension );

  /**
   * Raw return type; the value type is decided by the implementation.
   */
  Dimension toDimension( WmtsDimension wmtsDimension );

  String formatValue( DimensionInterval<?> pValue );

  /**
   * A single string may yield several intervals.
   */
  List<DimensionInterval> parseValues( DimensionAxis pDefinition, String pValue ) throws ParseException;
}
