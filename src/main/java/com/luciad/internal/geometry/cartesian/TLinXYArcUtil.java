package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.io.Serializable;
import java.util.function.Consumer;

/**
 * This class interprets a group of five cartesian values as an elliptic arc.<br>
 * The 5 cartesian values are:<br>
 * 1) aA:   floating point number, the semimajor radius axis in the ellipse coordinate system<br>
 * 2) aB:   floating point number, the semiminor radius axis in the ellipse coordinate system<br>
 * 3) aRotAngle: floating point number, the angle in degrees, to rotate the ellipse coordinate system around the ellipse center.<br>
 * <br>
 * 4) aStartAngle: floating point number, the angle in degrees in the ellipse coordinate system
 * where the elliptic arc starts.<br>
 * 5) aArcAngle: floating point number, the extent in degrees of the arc, starting at aStartAngle.<br>
 */
public class TLinXYArcUtil implements Serializable {

  /**
   * Returns a boolean indicating whether an angle lies between a start angle and the extent of an arc.
   *
   * @param aStartAngle  start angle of arc
   * @param aArcAngle    the extent of angle over which the arc extends
   * @param aTargetAngle the angle to test
   * @return true if the angle lies between the start angle and end angle.
   */
  public static boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle) {
    // Defaults: 1e-8 degrees absolute tolerance plus 1e-10 of the arc extent.
    return containsAngle(aStartAngle, aArcAngle, aTargetAngle, 1e-8, 1e-10);
  }

  /**
   * Returns a boolean indicating whether an angle lies between a start angle and the extent of an arc.
   *
   * @param aStartAngle        start angle of arc
   * @param aArcAngle          the extent of angle over which the arc extends
   * @param aTargetAngle       the angle to test
   * @param tolerance          absolute tolerance on the arc bounds, in degrees
   * @param relative_tolerance tolerance on the arc bounds relative to the arc extent
   * @return true if the angle lies between the start angle and end angle.
   */
  public static boolean containsAngle(double aStartAngle, double aArcAngle, double aTargetAngle, double tolerance, double relative_tolerance) {
    // The margin carries the arc's sign so that negative arcs are widened too. A zero arc gets
    // only the absolute tolerance. For a 90 degree arc with the defaults, this gives 1e-8 + 9e-9.
    double deltaTolerance = (aArcAngle == 0. ? tolerance : (aArcAngle < 0. ? -1 : 1) * (tolerance + relative_tolerance * Math.abs(aArcAngle)));
    // Moves the start back by the margin and grows the extent by twice the margin, so both ends
    // are widened.
    return TLcdCartesian.containsAngle(aStartAngle - deltaTolerance, aArcAngle + 2 * deltaTolerance, aTargetAngle);
  }

  /**
   * Estimates the length of an elliptical arc.<br>
   * This is not a calculation; it is an approximation, refined by doubling the number of
   * subdivisions until the result converges.
   *
   * @param aA          floating point number, the semimajor radius axis in the ellipse coordinate system
   * @param aB          floating point number, the semiminor radius axis in the ellipse coordinate system
   * @param aRotAngle   plane angle in degrees
   * @param aStartAngle angle in degrees along the ellipse
   * @param aArcAngle   extent in degrees, of the arc
   * @return the approximated arc length
   */
  public static double distanceAlongArcSegment(double aA,
                                               double aB,
                                               double aRotAngle,
                                               double aStartAngle,
                                               double aArcAngle) {
    final int max_sub_division = 24;

    // Starting at MAX_VALUE makes the first comparison fail, so at least two estimates are made
    // before stopping.
    double dist = Double.MAX_VALUE;
    double absTolerance = .5;
    double relativeTolerance = (1e-3);

    // The axis ratio is always at least 1. When only one axis is zero it is infinite and the cast
    // gives Integer.MAX_VALUE. When both are zero it is NaN and the cast gives 0.
    double by_eccentricity = ((aA > aB ? aA / aB : aB / aA));

    // A ratio of 35 gives 3, which is raised to 5. A ratio of 200 gives 20, which is lowered to
    // 13.
    int eccentricity_related = (int) (by_eccentricity / 10.);

    // Starts at 2^p chords, with p bounded by 5 and 13, and doubles up to 2^24. If it never
    // converges, the last estimate is returned.
    for (int p = TLinMath.clamp(eccentricity_related, 5, 13); p <= max_sub_division; p++) {
      double prev_dist = dist;
      dist = approximateArcLength(aA, aB, aRotAngle, aStartAngle, aArcAngle, 1 << p);
      // we rely on the fact that this approximation improves everytime the subdivision increased.
      double absErr = Math.abs(dist - prev_dist);
      // Stops once successive estimates differ by at most 0.5 units or by less than 0.1%.
      if (absErr <= absTolerance || absErr / dist < relativeTolerance) {
        break;
      }
    }
    return dist;
  }

  /**
   * Sums the chord lengths of a polyline with aNumberOfSubDivisions segments along the arc.
   */
  private static double approximateArcLength(double aA,
                                             double aB,
                                             double aRotAngle,
                                             double aStartAngle,
                                             double aArcAngle,
                                             int aNumberOfSubDivisions) {
    ILcd2DEditablePoint fTempPoint1 = new TLcdXYPoint();
    ILcd2DEditablePoint fTempPoint2 = new TLcdXYPoint();
    double fraction = 0;

    // compute first point
    double start_azimuth = 90. - (aStartAngle);

    // Fraction is 0 here, so this is the start point. 90 - azimuth - aRotAngle equals aStartAngle
    // + fraction * aArcAngle - aRotAngle, which is the angle in the ellipse frame.
    double azimuth = start_azimuth - (fraction * aArcAngle);
    TLcdCartesian.elliptical2DPointSFCT(aA, aB, 90. - azimuth - aRotAngle, fTempPoint2);

    double total_distance = 0.;

    for (int step = 1; step <= aNumberOfSubDivisions; step++) {
      // copy last position
      fTempPoint1.move2D(fTempPoint2);

      // calculate new position
      fraction = (step) / ((double) aNumberOfSubDivisions);
      azimuth = start_azimuth - (fraction * aArcAngle);
      TLcdCartesian.elliptical2DPointSFCT(aA, aB, 90. - azimuth - aRotAngle, fTempPoint2);

      // accumulate distance
      double dist = TLcdCartesian.distance2D(fTempPoint1, fTempPoint2);

      total_distance += dist;
    }
    return total_distance;
  }


  /**
   * Returns the azimuth, seen from the arc center, of the given corner of the arc.
   *
   * @param aRotAngle   plane angle in degrees
   * @param aStartAngle angle in degrees along the ellipse
   * @param aArcAngle   extent in degrees, of the arc
   * @param aCorner     the corner index (0 to 5); other values give an azimuth of 0
   * @return azimuth of the corner, in degrees
   */
  public static double azimuthOfCorner(double aRotAngle,
                                       double aStartAngle,
                                       double aArcAngle,
                                       int aCorner) {
    double azimuth = 0;
    // Azimuth here means 90 minus the counterclockwise angle from the x axis. Corners 0 and 2 are
    // the a-axis ends at rotation and rotation + 180. Corners 1 and 3 are the b-axis ends at
    // rotation + 90 and rotation - 90. Corners 4 and 5 are the arc's start and end.
    switch (aCorner) {
      case 0:
        azimuth = 90. - aRotAngle;
        break;
      case 1:
        azimuth = 90. - aRotAngle - 90.;
        break;
      case 2:
        azimuth = 90. - aRotAngle + 180.;
        break;
      case 3:
        azimuth = 90. - aRotAngle + 90.;
        break;
      case 4:
        azimuth = 90. - aStartAngle;
        break;
      case 5:
        azimuth = 90. - aStartAngle - aArcAngle;
        break;
    }
    return azimuth;
  }

  /**
   * Reverses corner2DEditablePointSFCT. The dragged corner's position updates only the parameters
   * that corner controls, through the given setters. Any other corner value changes nothing.
   */
  public static void updateForCornerPoint2DSFCT(int corner, ILcdPoint corner_point,
                                                ILcdPoint arc_center, double start_angle, double arc_angle,
                                                Consumer<Double> setA, Consumer<Double> setB,
                                                Consumer<Double> setRotAngle, Consumer<Double> setStartAngle, Consumer<Double> setArcAngle) {
    switch (corner) {
      case 0: {
        double major_radius = TLcdCartesian.distance2D(arc_center, corner_point);

        // determine rotation
        double rotation = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));

        // set both
        setA.accept(major_radius);
        setRotAngle.accept(TLcdLonLatCoord.normalizeLon(rotation));

        break;
      }
      case 1: {
        double minor_radius = TLcdCartesian.distance2D(arc_center, corner_point);
        double rotation = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));

        // set both
        setB.accept(minor_radius);
        // Corner 1 sits 90 degrees past the rotation, so 90 is subtracted to recover the rotation.
        setRotAngle.accept(TLcdLonLatCoord.normalizeLon(rotation - 90.));

        break;
      }
      case 2: {
        double major_radius = TLcdCartesian.distance2D(arc_center, corner_point);
        double rotation = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));
        setA.accept(major_radius);
        setRotAngle.accept(TLcdLonLatCoord.normalizeLon(rotation - 180.));
        break;
      }
      case 3: {
        double minor_radius = TLcdCartesian.distance2D(arc_center, corner_point);
        double rotation = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));
        setB.accept(minor_radius);
        // Corner 3 sits 90 degrees before the rotation, so 90 is added back.
        setRotAngle.accept(TLcdLonLatCoord.normalizeLon(rotation + 90.));
        break;
      }
      case 4: {
        double angle = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));
        // Adapt to a range
        double new_start_angle = TLcdLonLatCoord.normalizeLon(angle);
        // The end angle stays fixed while the start moves.
        double end_angle = start_angle + arc_angle;
        double new_arc_angle = end_angle - new_start_angle;

        if (new_arc_angle > 360.) {
          new_arc_angle -= 360.;
        } else {
          if (new_arc_angle < -360.) {
            new_arc_angle += 360.;
          }
        }

        // make sure the arc angle has the right sign
        if (arc_angle > 0 && new_arc_angle < 0) {
          new_arc_angle += 360;
        } else if (arc_angle < 0 && new_arc_angle > 0) {
          new_arc_angle -= 360;
        }


        // Adapt both
        setStartAngle.accept(new_start_angle);
        setArcAngle.accept(new_arc_angle);
        break;
      }
      case 5: {
        double angle = (Math.atan2(
            corner_point.getY() - arc_center.getY(),
            corner_point.getX() - arc_center.getX()) * (180 / Math.PI));
        // The start stays fixed and only the extent changes.
        double new_end_angle = TLcdLonLatCoord.normalizeLon(angle);
        // Adapt arc angle only
        if (arc_angle > 0.) {
          // Example: start 30 with a positive arc and a new end at -10 gives an end of 350 and an
          // arc of 320. A zero arc gets no adjustment.
          if (new_end_angle < start_angle) {
            new_end_angle += 360.;
          }
        } else if (arc_angle < 0.) {
          if (new_end_angle > start_angle) {
            new_end_angle -= 360.;
          }
        }

        double new_arc_angle = new_end_angle - start_angle;
        setArcAngle.accept(new_arc_angle);
        break;
      }
    }
  }

  /**
   * Compute the tangent to this curve at the point which corresponds to the
   * supplied parameter.  The tangent may be either left or right sided.
   *
   * @param aParam the parameter of the point for which to compute the
   *               tangent.
   * @return The orientation of the tangent to this curve at the point which corresponds to the
   * supplied parameter, in a right-hand Cartesian coordinate system.
   */
  public static double getTangent2D(double aParam,
                                    ILcdPoint aCenter,
                                    double aA,
                                    double aB,
                                    double aRotAngle,
                                    double aArcAngle,
                                    ILcdCurve aCurve) {
    final TLcdXYZPoint point = new TLcdXYZPoint();
    aCurve.computePointSFCT(aParam, point);
    // This is the point's angle from the center in the ellipse frame, wrapped to be non-negative.
    double angle = 90 - TLcdCartesian.forwardAzimuth2D(aCenter, point) * (180 / Math.PI) - aRotAngle;
    while (angle < 0) {
      angle += 360;
    }
    // The tangent is perpendicular to the radius, on the side the arc runs toward.
    double perpendicular = aArcAngle > 0 ? 90 : -90;
    angle += perpendicular;
    double slope_circle = Math.tan((angle) * ((Math.PI / 180)));
    // Scales the circle tangent's slope by b/a to fit the ellipse's axes.
    double slope_ellipse = slope_circle * aB / aA;
    double angle_tangent = Math.atan(slope_ellipse) * (180 / Math.PI) + aRotAngle;
    // atan only returns -90 to 90, so directions pointing into the left half-plane need 180 added.
    if (angle > 90 && angle <= 270) {
      angle_tangent += 180;
    }
    // The result ends up in the range 0 to 360 inclusive.
    while (angle_tangent > 360) {
      angle_tangent -= 360;
    }
    while (angle_tangent < 0) {
      angle_tangent += 360;
    }
    return angle_tangent;
  }

  public static int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2, ILcdShape aShape) {
    TLinCartesianBasicBinaryTopology topo = new TLinCartesianBasicBinaryTopology();
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    // Intersection points are collected only to be counted.
    topo.lineIntersectionSFCT(aShape, new TLcdXYLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint()), list, false);
    return list.getPointCount();
  }


  /**
   * Compute the point which corresponds to the supplied parameter.
   *
   * @param aParam     a parameter for which to compute the point. Needs to be in [0, 1].
   * @param aPointSFCT the point that is moved to the computed location.
   */
  public static void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    // The parameter runs linearly from the start angle (0) to start plus extent (1).
    double angle = aStartAngle + aParam * aArcAngle;
    // Ellipse radius in the direction of the angle, measured in the ellipse frame.
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
    final double anglerad = angle * (Math.PI / 180);
    aPointSFCT.move3D(aCenter.getX() + distance * Math.cos(anglerad), aCenter.getY() + distance * Math.sin(anglerad), 0.0);
  }

  /**
   * Moves the given point to a corner of the arc.
   *
   * @param aCorner              the corner for which want to get the location
   * @param a2DEditablePointSFCT the point that is moved to the corner.
   */
  public static void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle) {
    final double azimuth = azimuthOfCorner(aRotAngle, aStartAngle, aArcAngle, aCorner);
    // Converts the azimuth back to a counterclockwise angle from the x axis.
    final double anglerad = (90. - azimuth) * (Math.PI / 180);
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90. - azimuth - aRotAngle);
    a2DEditablePointSFCT.move2D(aCenter.getX() + distance * Math.cos(anglerad), aCenter.getY() + distance * Math.sin(anglerad));
  }

  public static double getLength2D(double aParam1, double aParam2, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aArcAngle, ILcdCurve aCurve) {
    if (aParam1 == aParam2) {
      return 0.0;
    } else if (aParam1 > aParam2) {
      // When the first parameter is larger, the length wraps through the curve's end: from aParam1
      // to 1, then from 0 to aParam2.
      return aCurve.getLength2D(aParam1, 1.0) + aCurve.getLength2D(0.0, aParam2);
    } else {
      if (aA == aB) {
        // Circle case. Example: radius 10, arc 90, parameter span 0.5 gives 2π·10·90·0.5/360 ≈
        // 7.85.
        return 2 * Math.PI * aA * Math.abs(aArcAngle) * (aParam2 - aParam1) / 360.0;
      }
      final TLcdXYZPoint point = new TLcdXYZPoint();
      aCurve.computePointSFCT(aParam1, point);
      double azimuth = TLcdCartesian.forwardAzimuth2D(aCenter, point) * (180 / Math.PI);
      // Start and end angles are recovered from the actual points, normalized like longitudes.
      double new_start_angle = TLcdLonLatCoord.normalizeLon(90 - azimuth);

      aCurve.computePointSFCT(aParam2, point);
      azimuth = TLcdCartesian.forwardAzimuth2D(aCenter, point) * (180 / Math.PI);
      double new_end_angle = TLcdLonLatCoord.normalizeLon(90 - azimuth);
      double new_arc_angle = new_end_angle - new_start_angle;
      // Take care of 360 base by using the source arc angle
      if (aParam2 - aParam1 == 1) {
        new_arc_angle = aArcAngle;
      }
      // Brings the difference into 0 to 360, or into -360 to 0 for a negative arc angle. Example:
      // start 170 and end -170 give -340, which becomes 20.
      if (new_arc_angle > 360.0) {
        new_arc_angle -= 360.0;
      } else if (aArcAngle < 0.0) {
        if (new_arc_angle > 0.0) {
          new_arc_angle -= 360.0;
        }
      } else if (new_arc_angle < 0.0) {
        new_arc_angle += 360.0;
      }
      return distanceAlongArcSegment(aA, aB, aRotAngle, new_start_angle, new_arc_angle);
    }
  }
}
