package com.luciad.internal.geometry2.util.shape;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.util.function.Consumer;

/**
 * <p>
 * Static helper/util classes for some internal utility methods on arc (ellipse, circle) shape objects.
 * </p>
 */
public class TLinLonLatArcUtil extends ALinArcUtil {

  /**
   * <p>
   * Compute a corner point on the arc in world-coordinates.
   * </p>
   * @param aCorner   The corner index
   * @param aPointSFCT a pre-allocated point to store the result
   * @param aCenter      the center of the geodesic ellipse
   * @param aEllipsoid  sphere or ellipsoid to create geodesic arc in
   * @param aA          first diameter
   * @param aB          second diameter
   * @param aRotAngle the rotation angle of the arc
   * @param aStartAngle the start angle of the arc
   * @param aArcAngle   the arc angle of the arc
   */
  @SuppressWarnings("SameParameterValue")
  public static void corner2DEditablePointSFCT(int aCorner,
                                               ILcd2DEditablePoint aPointSFCT,
                                               ILcdPoint aCenter,
                                               ILcdEllipsoid aEllipsoid,
                                               double aA,
                                               double aB,
                                               double aRotAngle,
                                               double aStartAngle,
                                               double aArcAngle) {
    // The corner index is mapped to a compass azimuth, clockwise from north in degrees, by the
    // Cartesian arc helper, so the same corner numbering is used in both references.
    double azimuth = TLinXYArcUtil.azimuthOfCorner(aRotAngle, aStartAngle, aArcAngle, aCorner);
    // The elliptical radius takes an angle measured counter-clockwise from east relative to the
    // major axis, so the azimuth is converted back with 90 - azimuth and the rotation is removed.
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - azimuth - aRotAngle);
    aEllipsoid.geodesicPointSFCT(aCenter, distance, azimuth, aPointSFCT);
  }

  /**
   * Compute the tangent/slope of the given arc at the location corresponding to the given parameter.
   *
   * @param aParam         An arc parameter corresponding to a location of the arc
   * @param aCenter        The center to use when computing the tangent. Can be different from the arc center.
   * @param aA             the major or first axis diameter of the arc, in the same reference system as aCenter
   * @param aB             the minor or second axis diameter of the arc, in the same reference system as aCenter
   * @param aRotAngle      the rotation angle of the arc in degrees
   * @param aArcAngle      the arc angle of the arc in degrees
   * @param aEllipsoid     The ellipsoid of the arc, in the same reference system as aCenter
   * @param aCurve         the curve used to compute the point at the given parameter
   * @return The angle in degrees of the tangent/slope at the location on the arc corresponding to the given arc parameter
   */
  public static double getTangent2D(double aParam, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aArcAngle, ILcdEllipsoid aEllipsoid, ILcdCurve aCurve) {
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
    aCurve.computePointSFCT(aParam, point);
    // forwardAzimuth2D returns radians, which are converted to degrees here; 90 - azimuth turns
    // the compass bearing into a math angle, and subtracting the rotation makes it relative to the
    // first axis.
    double angle = 90.0 - aEllipsoid.forwardAzimuth2D(aCenter, point) * 57.29577951308232 - aRotAngle;
    while (angle < 0.0) {
      angle += 360.0;
    }
    // The tangent is perpendicular to the radius, on the side the arc travels: +90 for
    // counter-clockwise arcs, -90 for clockwise ones. An arc angle of exactly 0 takes the -90
    // branch.
    double perpendicular = aArcAngle > 0 ? 90.0 : -90.0;
    angle += perpendicular;
    double slopeCircle = Math.tan(angle * 0.017453292519943295);
    // Scaling a circle's slope by b/a gives the slope of the same parametric angle on an ellipse.
    // For example, with a=2, b=1 and an angle of 45, the slope drops from 1 to 0.5.
    double slopeEllipse = slopeCircle * aB / aA;
    double angleTangent = (Math.atan(slopeEllipse)) * 57.29577951308232 + aRotAngle;
    // atan only returns angles between -90 and 90, so when the direction points into the left
    // half-plane it is turned by 180 to recover the true heading.
    if (angle > 90.0 && angle <= 270.0) {
      angleTangent += 180.0;
    }
    // The result is folded into the range 0 to 360; both loops also handle offsets of several
    // turns.
    while (angleTangent > 360.0) {
      angleTangent -= 360.0;
    }
    while (angleTangent < 0.0) {
      angleTangent += 360.0;
    }
    return angleTangent;
  }

  /**
   * Updates the parameters of a diameter point of an arc whose start/end
   * point coordinates were modified.
   *
   * @param aCorner    The corner index (0..5)
   * @param aPoint     the modified start/end point
   * @param aEllipsoid The ellipsoid of the Arc, in the same reference system as the start/end point
   * @param aCenter    The center of the arc is same reference system as the start/end point
   * @param aStartAngle the starting angle of the arc
   * @param aArcAngle  the arc angle of the arc
   * @param aSetA      mutator for the first diameter
   * @param aSetB      mutator for second diameter
   * @param aSetRotAngle Mutator for the rotation angle.
   * @param aSetStartAngle Mutator for the starting angle.
   * @param aSetArcAngle   Mutator for the arg angle.
   */
  public static void updateForCornerPoint2DSFCT(int aCorner, ILcdPoint aPoint, ILcdEllipsoid aEllipsoid,
                                                ILcdPoint aCenter, double aStartAngle, double aArcAngle,
                                                Consumer<Double> aSetA,
                                                Consumer<Double> aSetB,
                                                Consumer<Double> aSetRotAngle,
                                                Consumer<Double> aSetStartAngle,
                                                Consumer<Double> aSetArcAngle) {
    // Corners 0 to 3 are the axis end points at rotation +0, +90, +180 and +270, so each one
    // derives the radius and rotation from its own offset. Corners 4 and 5 are the arc start and
    // end. Any other index leaves every value unchanged.
    switch (aCorner) {
      case 0: {
        double majorRadius = aEllipsoid.geodesicDistance(aCenter, aPoint);
        double rotation = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        aSetA.accept(majorRadius);
        // For example, a bearing of 30 gives a rotation of 60, the math angle of the major axis.
        aSetRotAngle.accept(TLcdLonLatCoord.normalizeLon(90.0 - rotation));

        break;
      }
      case 1: {
        double minorRadius = aEllipsoid.geodesicDistance(aCenter, aPoint);
        double rotation = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        aSetB.accept(minorRadius);
        aSetRotAngle.accept(TLcdLonLatCoord.normalizeLon(90.0 - rotation - 90.0));

        break;
      }
      case 2: {
        double majorRadius = aEllipsoid.geodesicDistance(aCenter, aPoint);
        double rotation = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        aSetA.accept(majorRadius);
        aSetRotAngle.accept(TLcdLonLatCoord.normalizeLon(90.0 - rotation - 180.0));

        break;
      }
      case 3: {
        double minorRadius = aEllipsoid.geodesicDistance(aCenter, aPoint);
        double rotation = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        aSetB.accept(minorRadius);
        aSetRotAngle.accept(TLcdLonLatCoord.normalizeLon(90.0 - rotation + 90.0));

        break;
      }
      case 4: {
        double azimuth = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        // The start point moves while the end angle (start + arc) is kept fixed, so the arc angle
        // absorbs the difference.
        double newStartAngle = TLcdLonLatCoord.normalizeLon(90.0 - azimuth);

        double newArcAngle;
        double aStart = aStartAngle;
        double aArc = aArcAngle;
        newArcAngle = aStart + aArc - newStartAngle;
        // A single 360 wrap keeps the value within one turn, because the new start is already
        // normalized to the range -180 to 180.
        if (newArcAngle > 360.0) {
          newArcAngle -= 360.0;
        } else if (newArcAngle < -360.0) {
          newArcAngle += 360.0;
        }
        // The new arc keeps the sign of the old one, so the sweep direction does not flip. For
        // example, start 10 and arc 20 with a new start of 40 give -10, which becomes 350. A zero
        // arc angle is left unadjusted.
        if (aArc > 0.0) {
          if (newArcAngle < 0.0) {
            newArcAngle += 360.0;
          }
        } else if (aArc < 0.0) {
          if (newArcAngle > 0.0) {
            newArcAngle -= 360.0;
          }
        }

        aSetStartAngle.accept(newStartAngle);
        aSetArcAngle.accept(newArcAngle);

        break;
      }
      case 5: {
        double azimuth = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
        double newEndAngle = TLcdLonLatCoord.normalizeLon(90.0 - azimuth);

        double aArc = aArcAngle;
        if (aArc > 0.0) {
          // The end angle is unwrapped past the start, in the sweep direction, so the difference
          // keeps the arc's sign. Only the arc angle changes; the start angle is left as it is.
          if (newEndAngle < aStartAngle) {
            newEndAngle = newEndAngle + 360.0;
          }
        } else if (aArc < 0.0) {
          if (newEndAngle > aStartAngle) {
            newEndAngle = newEndAngle - 360.0;
          }
        }
        double newArcAngle = newEndAngle - aStartAngle;
        aSetArcAngle.accept(newArcAngle);

        break;
      }
      default:
        break;
    }
  }

  /**
   * Compute a point on an elliptical arc in world-coordinates.
   *
   * @param aParam     parameter. Should be between 0.0 (arc start point) to 1.0 (arc end point).
   *                   Using other values allows you to compute arc points that are not in the actual
   *                   start-end range. Can be used for instance to compute curve lines around an arc.
   * @param aPointSFCT A pre-allocated point that will be reused to store the result.
   * @param aA         first diameter
   * @param aB         second diameter
   * @param aCenter    the center of the arc
   * @param aStartAngle a start angle of arc
   * @param aRotAngle   a rotation angle of arc
   * @param aArcAngle   a arc angle of arc
   * @param aEllipsoid The ellipsoid you're working on
   */
  public static void computePointSFCT(double aParam,
                                      ILcd3DEditablePoint aPointSFCT,
                                      double aA,
                                      double aB,
                                      ILcdPoint aCenter,
                                      double aStartAngle,
                                      double aRotAngle,
                                      double aArcAngle,
                                      ILcdEllipsoid aEllipsoid){
    // aParam scales linearly along the sweep, so values outside 0 to 1 extend past the arc end
    // points.
    double angle = aStartAngle + aParam * aArcAngle;
    double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
    // The math angle is converted back to a compass azimuth for the geodesic call.
    aEllipsoid.geodesicPointSFCT(aCenter,
                                 distance,
                                 90.0 - angle,
                                 aPointSFCT);
  }

  /**
   * Tests if the point lies on the arc, within a small tolerance.
   *
   * @param aLLP       the point to test
   * @param aCenter    The center of the arc
   * @param aA         first axis diameter
   * @param aB         second diameter
   * @param aRotAngle  the rotation angle
   * @param aStartAngle the start angle
   * @param aArcAngle   the arc angle
   * @param aEllipsoid sphere or ellipsoid
   * @return true if the point lies on the arc
   */
  public static boolean contains2D(ILcdPoint aLLP,
                                   ILcdPoint aCenter,
                                   double aA,
                                   double aB,
                                   double aRotAngle,
                                   double aStartAngle,
                                   double aArcAngle,
                                   ILcdEllipsoid aEllipsoid) {
    double azimuth = aEllipsoid.forwardAzimuth2D(aCenter, aLLP) * 57.29577951308232;
    double angle = 90 - azimuth;
    // The angular test comes first, so the distance check only runs for directions inside the
    // sweep.
    boolean contains = TLinXYArcUtil.containsAngle(aStartAngle, aArcAngle, angle);
    if (contains) {
      double distance = TLcdCartesian.ellipticalDistance2D(aA, aB, angle - aRotAngle);
      double d = aEllipsoid.geodesicDistance(aCenter, aLLP);
      // The tolerance is an absolute 0.001, in the ellipsoid's distance units; the relative term
      // is multiplied by zero and adds nothing.
      contains = (Math.abs(d - distance) <= 0.001 + 0.0 * distance);
    }
    return contains;
  }

  /**
   * <p>
   * Returns the number of crossing points between a straight line segment and a non-linear-segment.
   * </p>
   * <p>
   * Under the hood, this calls {@link TLinEllipsoidalBasicBinaryTopology#lineIntersectionSFCT}.
   * </p>
   * @param aP1          the first vertex of the line segment
   * @param aP2          the second vertex of the line segment
   * @param aEllipsoid   the ellipsoid of the segments
   * @param aShape       the second non-linear segment which should be an instance of ILcdEllipticArc or ILcdArc
   * @return The number of crossings between the straight line segment and the curve
   * of the non-linear segment.
   */
  @SuppressWarnings("Unused")
  public static int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, ILcdShape aShape) {
    TLinEllipsoidalBasicBinaryTopology topo = new TLinEllipsoidalBasicBinaryTopology(aEllipsoid);
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    // The line is built from 2D clones, so the crossing test ignores the height of the end points.
    // Passing false selects an option of lineIntersectionSFCT whose meaning is defined there.
    topo.lineIntersectionSFCT(aShape, new TLcdLonLatLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint(), aEllipsoid), list, false);
    // Every intersection point found is counted, so tangent touches count as well.
    return list.getPointCount();
  }
}
