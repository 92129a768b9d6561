/*
 * Roles an axis can take; UNKNOWN marks axes with no matching role.
 */
package com.luciad.internal.format.netcdf.coverage;

/**
 * Kinds of axes.
 */
public enum AxisKind {
  LONGITUDE,
  LATITUDE,
  PROJECTED_X_AXIS,
  PROJECTED_Y_AXIS,
  HEIGHT,
  TIME,
  UNKNOWN,
}
