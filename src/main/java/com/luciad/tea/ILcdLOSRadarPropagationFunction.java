/*
 * Specializes the line-of-sight function for a radar: values are the lowest visible target
 * altitudes, limited by a vertical angle window and computed over the terrain of an elevation
 * provider with a curvature factor.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's radar propagation function, written from what the Lucy LOS coverage
 * add-on calls: the value of a point is the lowest altitude, in the altitude mode of the function, at
 * which a target there is seen by the radar, which sees between a lowest and a highest vertical
 * angle over the terrain of its elevation provider. Vertical angles are in degrees from straight down:
 * 0 straight down, 90 level, 180 straight up.
 */
public interface ILcdLOSRadarPropagationFunction extends ILcdLOSPropagationFunction {

  /** The mode in which the altitudes of the values are expressed. */
  TLcdCoverageAltitudeMode getAltitudeMode();

  /**
   * The terrain between the radar and each point is taken from this provider.
   */
  ALcdTerrainElevationProvider getTerrainElevationProvider();

  /** The lowest vertical angle the radar sees, in degrees from straight down. */
  double getMinVerticalAngle();

  /** The highest vertical angle the radar sees, in degrees from straight down. */
  double getMaxVerticalAngle();

  /** The factor by which the radius of the earth is scaled (refraction), NaN for 4/3. */
  double getKFactor();
}
