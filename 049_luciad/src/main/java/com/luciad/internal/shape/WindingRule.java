package com.luciad.internal.shape;

/**
 * Describes how the interior of a shape is determined in order to fill it, or check whether a specific
 * point is considered inside the shape.
 */
public enum WindingRule {

  /**
   * Inside when a ray from the point crosses the boundary an odd number of times.
   */
  WIND_EVEN_ODD,
  WIND_NON_ZERO

}
