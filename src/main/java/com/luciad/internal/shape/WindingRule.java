package com.luciad.internal.shape;

/**
 * Internal only.
 * Winding rule for deciding which region a set of borders encloses.
 */
public enum WindingRule {
  /**
   * Indicates that the enclosed area, should be the area that is inside an odd number of borders.
   * Similar to the {@link CompositeSurface#contains2D(double, double)} XOR-function.
   */
  WIND_EVEN_ODD,
  /**
   * Indicates that the enclosed area, should be the area that has a winding number that is non-zero.
   */
  WIND_NON_ZERO
}
