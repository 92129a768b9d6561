package com.luciad.format.geojson;

import com.luciad.shape.ILcdShape;

import java.io.IOException;

/**
 * This interface should be implemented to support encoding {@link Shape2 shapes}
 * to GeoJSON objects.
 */
public interface GeoJsonGeometryEncoder {

  /**
   * Decides whether the adapter should encode the shape to a GeoJSON geometry.
   */
  boolean canEncode(ILcdShape aShape);

  /**
   * Encodes a shape into a GeoJSON geometry.
   */
  Object encode(ILcdShape aShape) throws IOException;

}
