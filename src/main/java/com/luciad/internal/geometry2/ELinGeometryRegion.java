package com.luciad.internal.geometry2;

/**
 * Enumerates all possible regions of a geometry.
 */
public enum ELinGeometryRegion {

  /**
   * Interior region for line geometries, and the area inside the boundary.
   */
  INTERIOR,
  /**
   * Closure of a geometry minus its interior region.
   */
  BOUNDARY,
  /**
   * Everything else.
   */
  EXTERIOR

}
