package com.luciad.internal.format.netcdf.coverage;

/**
 * Groups axes in broad 'categories', to ensure that we use per-category coordinate systems,
 * and don't accidentally combine latitude/longitude and xy coordinates. Not all types of data
 * can be put into a coordinate system, so we allow for {@link AxisCategory#UNKNOWN}.
 */
enum AxisCategory {
  GEODETIC,
  CARTESIAN,
  POLAR,
  /**
   * Removed in collectAxisCategories, so it never forms a group itself.
   */
  UNKNOWN
}
