package com.luciad.view.gxy.touch;

/**
 * <p>
 * Defines the different <code>MeasureMode</code>'s.
 * </p>
 *
 * @see Ruler#setMeasureMode(MeasureMode)
 * @see Ruler#getMeasureMode()
 */
public enum MeasureMode {
  /**
   * Specifies the geodetic distance measurement mode: segment measurements
   * follow the geodesic between the segment (way) points.
   */
  GEODETIC,

  /**
   * Specifies the rhumbline measurement mode: segment measurements follow
   * the loxodrome curve that connects the segment (way) points.
   */
  RHUMBLINE,

  /**
   * Specifies the projection plane measurement mode: segment measurements
   * represent the distance between the (way) points in the projection plane.
   */
  PROJECTION_PLANE
}
