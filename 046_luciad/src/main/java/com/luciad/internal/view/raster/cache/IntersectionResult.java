package com.luciad.internal.view.raster.cache;

import com.luciad.internal.lightspeed.view.intersection.Intersection;

/**
 * Result of an intersection between a segment (or ray) and a given object.
 */
public class IntersectionResult extends Intersection {

  /**
   * First texture coordinate, interpolated at the intersection point.
   */
  public double surfacePointA;

  /**
   * Second texture coordinate, interpolated at the intersection point.
   */
  public double surfacePointB;
}
