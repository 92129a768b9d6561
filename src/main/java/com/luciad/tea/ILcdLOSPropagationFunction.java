/*
 * Defines the per-radial step of a line-of-sight coverage: the caller hands in the center, its
 * altitude and the sampled points with their distances, and the function writes one value per
 * point into the supplied array.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's line-of-sight propagation function, written from what the Lucy LOS
 * coverage add-on hands to {@link TLcdLOSCoverageFactory}: it computes the values of a coverage along
 * one radial from its center.
 * <p/>
 * The special values are {@link #INVISIBLE} (no line of sight), {@link #UNKNOWN} (the terrain is
 * unknown), {@link #CONE_OF_SILENCE} (above the highest vertical angle of the observer) and
 * {@link #VISIBLE}; other values are altitudes in meters.
 */
public interface ILcdLOSPropagationFunction {

  /**
   * The four markers sit just above Short.MIN_VALUE, so they fit in a short pixel and stay above
   * the raster no-data bound; callers must test for them before reading a value as an altitude.
   */
  double INVISIBLE = Short.MIN_VALUE + 1;
  double UNKNOWN = Short.MIN_VALUE + 2;
  double CONE_OF_SILENCE = Short.MIN_VALUE + 3;
  double VISIBLE = Short.MIN_VALUE + 4;

  /**
   * Computes the values of the points along one radial.
   *
   * @param aCenter             the center of the coverage, in the reference
   * @param aCenterAltitude     the altitude of the center
   * @param aCenterAltitudeMode what the altitude of the center is measured from
   * @param aRadialPoints       the points of the radial, in the reference, the first one the center
   * @param aDistances          the distances of the points from the center, in meters
   * @param aReference          the reference of the points
   * @param aValuesSFCT         receives the value of every point
   */
  void computeRadialValues(ILcdPoint aCenter, double aCenterAltitude, TLcdCoverageAltitudeMode aCenterAltitudeMode,
                           ILcdPoint[] aRadialPoints, double[] aDistances, ILcdGeoReference aReference, double[] aValuesSFCT);
}
