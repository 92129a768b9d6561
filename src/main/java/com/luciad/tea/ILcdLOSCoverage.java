/*
 * Describes the polar sampling grid of a line-of-sight computation: the center with its altitude
 * and mode, and the radial and angular extent and spacing that set how many radials and samples
 * along each one are produced.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's line-of-sight coverage, written from what the Lucy LOS coverage
 * add-on calls: the polar area around a center point (an observer, such as a radar) in which the
 * line of sight is computed. Distances are in meters, angles in degrees clockwise from the north.
 */
public interface ILcdLOSCoverage {

  /** The center point, in {@link #getCenterPointReference()}. */
  ILcdPoint getCenterPoint();

  ILcdGeoReference getCenterPointReference();

  /** The altitude of the center point, in meters, in {@link #getCenterPointAltitudeMode()}. */
  double getCenterPointAltitude();

  /**
   * Tells what getCenterPointAltitude() is measured from, such as mean sea level or the object.
   */
  TLcdCoverageAltitudeMode getCenterPointAltitudeMode();

  /** The largest distance from the center point. */
  double getRadiusMax();

  /** The distance between two samples along a radial. */
  double getRadiusStep();

  /** The azimuth of the first radial. */
  double getAngleStart();

  /** The angle covered by the radials, from the first one. */
  double getAngleArc();

  /** The angle between two radials. */
  double getAngleStep();
}
