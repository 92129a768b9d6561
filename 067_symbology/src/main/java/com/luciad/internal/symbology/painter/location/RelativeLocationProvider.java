package com.luciad.internal.symbology.painter.location;

/**
 * Encoder for a 2D location that is relative to the bounds of a certain style and geometry.
 * In practice it could be used to decide where to put the origin of a canvas operations for example.
 */
@FunctionalInterface
public interface RelativeLocationProvider {

  /**
   * Returns a fraction of the outline length. The measure supplies the length between two points.
   */
  double getRelativeLocation(Object shape, com.luciad.internal.symbology.common.geometry.DistanceMeasure context);

}
