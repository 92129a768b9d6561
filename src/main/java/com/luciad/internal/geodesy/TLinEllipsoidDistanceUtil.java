package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

import java.io.Serializable;

/**
 * <p>Utility class that can compute distances along an arc segment on the defined ellipsoid.</p>
 * <p>Take into account that this implementation is approximate.</p>
 */
public class TLinEllipsoidDistanceUtil implements Serializable {

  /**
   * The subdivision level used while approximating
   */
  private int subdivisionLevel;
  /**
   * The distance
   */
  private double arcDistance;

  /**
   * Fixes the subdivision level and arc length once, at construction, from this arc; later queries
   * reuse them.
   */
  public TLinEllipsoidDistanceUtil(ILcdArc aArc, ILcdEllipsoid aEllipsoid) {
    this(aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(), aEllipsoid);
  }

  public TLinEllipsoidDistanceUtil(ILcdPoint aCenter,
                                   double aA,
                                   double aB,
                                   double aRotAngle,
                                   double aStartAngle,
                                   double aArcAngle,
                                   ILcdEllipsoid aEllipsoid) {

    // Starting at MAX_VALUE guarantees the first pass never meets the tolerance, so at least two
    // passes (32 then 64 segments) run.
    double dist = Double.MAX_VALUE;
    double absTolerance = 0.5;

    double approximateDistance;
    int i;
    // The subdivisions double from 2^5 = 32 up to 2^16 = 65536 until two successive lengths differ
    // by at most 0.5.
    for (i = 5; i <= 16; i++) {
      double prev_dist = dist;
      approximateDistance = approximateLength(
          aCenter,
          aA,
          aB,
          aRotAngle,
          aStartAngle,
          aArcAngle,
          aEllipsoid,
          1 << i
      );
      dist = approximateDistance;
      double absErr = Math.abs(dist - prev_dist);
      if (absErr <= absTolerance) {
        break;
      }
    }
    // If no pass converges, the loop exits with i = 17, so later point lookups use 1 << 17
    // subdivisions, one level beyond the last length pass.
    subdivisionLevel = i;
    arcDistance = dist;
  }

  /**
   * Returns the total length of the arc, as computed at construction time.
   */
  public double getTotalLength2D() {
    return arcDistance;
  }

  /**
   * <p>Returns the distance along the arc segment, as computed at construction time.</p>
   * @param aArc the arc segment
   * @param aEllipsoid The geodesy context
   * @return the distance along the arc segment
   */
  public double distanceAlongArcSegment(ILcdArc aArc, ILcdEllipsoid aEllipsoid) {
    return distanceAlongArcSegment(aArc.getCenter(),
                                   aArc.getA(),
                                   aArc.getB(),
                                   aArc.getRotAngle(),
                                   aArc.getStartAngle(),
                                   aArc.getArcAngle(),
                                   aEllipsoid);
  }

  /**
   * Returns the distance along the arc segment, as computed at construction time.
   * The arguments are not used.
   * @param aCenter center of the arc
   * @param aA first axis of the arc
   * @param aB second axis of the arc
   * @param aRotAngle rotation angle of the arc
   * @param aStartAngle arc start angle
   * @param aArcAngle arc sweep angle
   * @param aEllipsoid The geodesy context
   * @return the distance along the arc segment
   */
  public double distanceAlongArcSegment(ILcdPoint aCenter,
                                        double aA,
                                        double aB,
                                        double aRotAngle,
                                        double aStartAngle,
                                        double aArcAngle,
                                        ILcdEllipsoid aEllipsoid) {
    // Returns the cached length; a different arc passed here still gets the length of the arc
    // given at construction.
    return arcDistance;
  }

  /**
   * <p>Approximates the distance along a segment using the specified number of subdivisions.</p>
   * @param aCenter center of the arc
   * @param aA first axis of the arc
   * @param aB second axis of the arc
   * @param aRotAngle rotation angle of the arc
   * @param aStartAngle arc start angle
   * @param aArcAngle arc sweep angle
   * @param aEllipsoid the ellipsoid
   * @param aNumberOfSubDivisions the number of subdivisions used when approximating
   * @return a value representing the length between the start and the end point, following the arc.
   */
  private double approximateLength(ILcdPoint aCenter,
                                   double aA,
                                   double aB,
                                   double aRotAngle,
                                   double aStartAngle,
                                   double aArcAngle,
                                   ILcdEllipsoid aEllipsoid,
                                   int aNumberOfSubDivisions) {

    ILcd2DEditablePoint fTempPoint1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint fTempPoint2 = new TLcdLonLatPoint();

    double fraction = 0.;
    // The arc start angle is converted to an azimuth (measured clockwise from north); a positive
    // arc angle lowers the azimuth as the sweep advances.
    double start_azimuth = 90. - aStartAngle;
    double azimuth = start_azimuth - fraction * aArcAngle;
    // The radius at this azimuth is taken from the ellipse with axes aA and aB, measured in the
    // ellipse's own angle frame, after removing the rotation.
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - azimuth - aRotAngle);
    aEllipsoid.geodesicPointSFCT(aCenter, distance, azimuth, fTempPoint2);
    double total_distance = 0.;
    for (int i = 1; i <= aNumberOfSubDivisions; i++) {
      fTempPoint1.move2D(fTempPoint2);
      fraction = ((double) i) / aNumberOfSubDivisions;
      azimuth = start_azimuth - fraction * aArcAngle;
      distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - azimuth - aRotAngle);
      aEllipsoid.geodesicPointSFCT(aCenter, distance, azimuth, fTempPoint2);
      double dist = aEllipsoid.geodesicDistance(fTempPoint1, fTempPoint2);
      total_distance += dist;
    }
    return total_distance;
  }

  /**
   * Compute the location of a point at the given distance from the start segment point.
   * @param aArc the arc segment
   * @param aEllipsoid The geodesy context
   * @param aDistance the distance from the start segment point.
   * @param aResult the result point
   */
  public void computePointAlongArcSegment(ILcdArc aArc, ILcdEllipsoid aEllipsoid, double aDistance, ILcd2DEditablePoint aResult) {
    computePointAlongArcSegment(aArc.getCenter(),
                                aArc.getA(),
                                aArc.getB(),
                                aArc.getRotAngle(),
                                aArc.getStartAngle(),
                                aArc.getArcAngle(),
                                aEllipsoid,
                                aDistance,
                                aResult);
  }

  /**
   * Compute the location of a point at the given distance from the start segment point.
   * @param aCenter center of the arc
   * @param aA first axis of the arc
   * @param aB second axis of the arc
   * @param aRotAngle rotation angle of the arc
   * @param aStartAngle arc start angle
   * @param aArcAngle arc sweep angle
   * @param aEllipsoid The geodesy context
   * @param aDistance the distance from the start segment point.
   * @param aResult the result point
   */
  public void computePointAlongArcSegment(ILcdPoint aCenter,
                                          double aA,
                                          double aB,
                                          double aRotAngle,
                                          double aStartAngle,
                                          double aArcAngle,
                                          ILcdEllipsoid aEllipsoid,
                                          double aDistance,
                                          ILcd2DEditablePoint aResult) {
    // Uses the level reached at construction, so lookups are at least as fine as the converged
    // length estimate.
    locatePointAlongArc(aCenter,
                        aA,
                        aB,
                        aRotAngle,
                        aStartAngle,
                        aArcAngle,
                        aEllipsoid,
                        aDistance,
                        aResult,
                        1 << subdivisionLevel);
  }

  private void locatePointAlongArc(ILcdPoint aCenter,
                                   double aA,
                                   double aB,
                                   double aRotAngle,
                                   double aStartAngle,
                                   double aArcAngle,
                                   ILcdEllipsoid aEllipsoid,
                                   double aDistance,
                                   ILcd2DEditablePoint aResult,
                                   int aNumberOfSubDivisions) {
    ILcd2DEditablePoint fTempPoint1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint fTempPoint2 = new TLcdLonLatPoint();

    double start_azimuth = 90. - aStartAngle;

    double fraction = 0.;
    double azimuth = start_azimuth - fraction * aArcAngle;
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - azimuth - aRotAngle);
    aEllipsoid.geodesicPointSFCT(aCenter, distance, azimuth, fTempPoint2);
    double total_distance = 0.;

    for (int i = 1; i <= aNumberOfSubDivisions; i++) {
      fTempPoint1.move2D(fTempPoint2);
      double prev_azimuth = azimuth;
      fraction = ((double) i) / aNumberOfSubDivisions;
      azimuth = start_azimuth - fraction * aArcAngle;
      distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - azimuth - aRotAngle);
      aEllipsoid.geodesicPointSFCT(aCenter, distance, azimuth, fTempPoint2);
      double dist = aEllipsoid.geodesicDistance(fTempPoint1, fTempPoint2);
      // When aDistance exceeds the total arc length, no segment satisfies this test and aResult is
      // left untouched.
      if (total_distance + dist >= aDistance) {
        // w is the fraction of this sub-segment needed to reach aDistance, and lies in [0, 1].
        double w = (aDistance - total_distance) / dist;
        // use angle interpolation rather than distance interpolation
        double result_azimuth = (1. - w) * prev_azimuth + w * azimuth;
        double result_distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - result_azimuth - aRotAngle);
        aEllipsoid.geodesicPointSFCT(aCenter, result_distance, result_azimuth, aResult);
        break;
      } else {
        total_distance += dist;
      }
    }
  }
}
