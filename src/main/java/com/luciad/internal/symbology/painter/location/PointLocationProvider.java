package com.luciad.internal.symbology.painter.location;

import com.luciad.shape.ILcdPoint;

/**
 * Encoder for a 2D location for an arbitrary style and geometry.
 * In practice it could be used to decide where to put the origin of a canvas operations for example.
 * Note that the result does not have to be relative to the geometry's bounds.
 */
public interface PointLocationProvider {
  /**
   * The shape is untyped. Unsupported targets are rejected by the implementation, as
   * CentroidLocationProvider does with IllegalArgumentException.
   */
  ILcdPoint getLocation(Object shape);
}
