package com.luciad.internal.format.geojson;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;

/**
 * Interface to parse non-standard GeoJSON geometries.
 */
public interface GeometryParser {

  /**
   * Parses a custom geometry.
   *
   * @param geometry       the JSON string of which this method should parse the geometry from
   * @param referenceName  the model reference
   *
   * @return the parsed geometry as a {@link Shape2} instance
   * @throws IOException if the geometry could not be parsed
   */
  ILcdShape parseCustomGeometry(
    String geometry, ILcdModelReference referenceName
  ) throws IOException;
}
