package com.luciad.earth.scanning;

/**
 * Describes if a path is geodetic, rhumb line or cartesian.
 */
enum PathType {
  /**
   * Along the shortest path on the ellipsoid.
   */
  GEODETIC,
  /**
   * Along a line of constant bearing.
   */
  RHUMB,
  /**
   * Planar coordinates scaled by the unit scale.
   */
  CARTESIAN,
  ;
}
