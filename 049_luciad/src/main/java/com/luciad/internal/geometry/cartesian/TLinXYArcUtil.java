package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.io.Serializable;

/**
 * This utility class contains common code used to manipulate arcs.
 */
public class TLinXYArcUtil implements Serializable {

  /**
   * Default widening for angle tests: a fixed part plus a part that grows with the size of the
   * sweep.
   */
  private static final double defaultAbsoluteTolerance = 1E-8;
  private static final double defaultRelativeTolerance = 1E-10;

  /**
   * Tests if the given angle is contained between arc angles,
   * using default absolute and relative tolerance.
   *
   * @param aStartAngle   start angle
   * @param aArcAngle     arc angle
   * @param aTargetAngle  target angle
   * @return {@code true} if the arc contains the target angle; {@code false} otherwise.
   */
  public static boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle) {
    // Delegates with the defaults: 1E-8 absolute plus 1E-10 times the absolute arc angle.
    return containsAngle(aStartAngle, aArcAngle, aTargetAngle, defaultAbsoluteTolerance, defaultRelativeTolerance);
  }

  /**
   * Tests if the given angle is contained between arc angles, using the given absolute
   * and relative tolerance.
   *
   * @param aStartAngle        start angle
   * @param aArcAngle          arc angle
   * @param aTargetAngle       target angle
   * @param aAbsoluteTolerance absolute tolerance
   * @param aRelativeTolerance relative tolerance
   * @return {@code true} if the arc contains the target angle; {@code false} otherwise.
   */
  public static boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle, double aAbsoluteTolerance, double aRelativeTolerance) {
    double angleTolerance;
    // A zero sweep has no size to scale by, so only the absolute part is used and the widening is
    // positive.
    if (aArcAngle == 0) {
      angleTolerance = aAbsoluteTolerance;
    } else {
      // The tolerance takes the sign of the arc angle so that the widening follows the sweep
      // direction. For an arc angle of 90, tol = 1E-8 + 1E-10 * 90 = 1.9E-8. The start moves back
      // by tol and the sweep grows by 2 * tol, so each end is widened by tol.
      angleTolerance = (aArcAngle < 0 ? -1 : 1) * (aAbsoluteTolerance + aRelativeTolerance * Math.abs(aArcAngle));
    }
    return TLcdCartesian.containsAngle(aStartAngle - angleTolerance, aArcAngle + angleTolerance * 2, aTargetAngle);
  }

  /**
   * Returns the approximated length of the arc described by the given parameters.
   *
   * @param aA          arc.getA()
   * @param aB          arc.getB()
   * @param aRotAngle   arc.getRotAngle()
   * @param aStartAngle arc.getStartAngle()
   * @param aArcAngle   arc.getArcAngle()
   */
  public static double distanceAlongArcSegment(double aA, double aB,
                                               double aRotAngle,
                                               double aStartAngle,
                                               double aArcAngle) {
    // Approximate the arc length using an increasing number of sub-dividing segments,
    // and continue until successive estimations converge to a good approximation.
    double dist = Double.MAX_VALUE;
    // Stop once two successive estimates differ by at most 0.5 units, or by less than 0.1 percent
    // of the newer estimate.
    double absTolerance = .5;
    double relTolerance = .001; // 0.1 percent
    // Uses 1 << 5 = 32 up to 1 << 24 = 16777216 segments, doubling each pass. On the first pass
    // prev_dist is Double.MAX_VALUE, so it never stops there. If the estimates never converge, the
    // 2^24 estimate is returned.
    for (int i = 5; i <= 24; ++i) {
      double prev_dist = dist;
      dist = approximateArcLength(aA, aB, aRotAngle,
                                  aStartAngle, aArcAngle, 1 << i);
      double absErr = Math.abs(dist - prev_dist);
      if (absErr <= absTolerance || absErr / dist < relTolerance) {
        break;
      }
    }
    return dist;
  }

  // Approximate the arc length using the given number of sub-dividing segments
  private static double approximateArcLength(double aA, double aB,
                                             double aRotAngle,
                                             double aStartAngle,
                                             double aArcAngle,
                                             int aNumberOfSubDivisions) {
    // compute the start point of the arc
    ILcd2DEditablePoint fTempPoint1 = new TLcdXYPoint();
    ILcd2DEditablePoint fTempPoint2 = new TLcdXYPoint();
    double fraction = 0;
    // Going to azimuth and back gives 90 - azimuth - aRotAngle = aStartAngle + fraction *
    // aArcAngle - aRotAngle, the angle relative to the ellipse axes. Points are taken relative to
    // the centre, so the length does not depend on where the arc is.
    double start_azimuth = 90 - aStartAngle;
    double azimuth = start_azimuth - fraction * aArcAngle;
    TLcdCartesian.elliptical2DPointSFCT(
        aA,
        aB,
        90 - azimuth - aRotAngle,
        fTempPoint2);
    double total_distance = 0;
    // Each pass moves the previous end point into fTempPoint1 and adds one chord. A chord sum
    // never exceeds the true length, and it grows as segments are added.
    for (int i = 1; i <= aNumberOfSubDivisions; i++) {
      fTempPoint1.move2D(fTempPoint2);

      fraction = (double) i / aNumberOfSubDivisions;

      // compute the next point on the arc
      azimuth = start_azimuth - fraction * aArcAngle;
      TLcdCartesian.elliptical2DPointSFCT(
          aA,
          aB,
          90 - azimuth - aRotAngle,
          fTempPoint2);

      double dist = TLcdCartesian.distance2D(
          fTempPoint1,
          fTempPoint2);

      total_distance += dist;
    }
    return total_distance;
  }

}
