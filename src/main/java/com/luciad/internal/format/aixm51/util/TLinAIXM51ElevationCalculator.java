/*
 * Adds an elevation and a geoid undulation, each converted to meters, to get a height above the
 * ellipsoid; an elevation of 100 m with an undulation of 47 m gives 147 m.
 */
package com.luciad.internal.format.aixm51.util;

import com.luciad.format.aixm51.model.TLcdAIXM51Val;

/**
 * Computes the height of AIXM 5.1 elevated geometries above the ellipsoid.
 */
public final class TLinAIXM51ElevationCalculator {

  private TLinAIXM51ElevationCalculator() {
  }

  /**
   * @param aElevation       the elevation (above the geoid, mean sea level), or null
   * @param aGeoidUndulation the height of the geoid above the ellipsoid there, or null
   * @return the height above the ellipsoid in meters: the elevation plus the geoid undulation; a
   *         missing value (or one that is no number) counts as 0
   */
  public static double computeElevation(TLcdAIXM51Val aElevation, TLcdAIXM51Val aGeoidUndulation) {
    return meters(aElevation) + meters(aGeoidUndulation);
  }

  private static double meters(TLcdAIXM51Val aValue) {
    double meters = aValue == null ? 0 : aValue.toMeters();
    // A NaN conversion also maps to 0, so one unconvertible value does not turn the whole sum into
    // NaN.
    return Double.isNaN(meters) ? 0 : meters;
  }
}
