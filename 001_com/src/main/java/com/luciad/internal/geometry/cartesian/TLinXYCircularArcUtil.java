/*
 * Derives circular arc parameters in the Cartesian plane for arcs given by a center point, by
 * three points or by a bulge: center, radius, start angle and signed arc angle. It also computes
 * lengths, points, tangents and segment crossing counts from them. Center-point arcs return their
 * stored values. Three-point and bulge arcs go through TLinXYCircleUtil.findCenter, and a bulge
 * arc first gets its middle point from the bulge. Angles are in degrees, and the point at
 * parameter t lies at the start angle plus t times the arc angle.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinXYCircularArcUtil {

  public static double getCenterAndRadius(ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcd2DEditablePoint aCenterResult) {
    aCenterResult.move2D(aArcByCenterPoint.getCenter());
    return aArcByCenterPoint.getRadius();
  }

  public static double getCenterAndRadius(ILcdCircularArcBy3Points aArcBy3Points, ILcd2DEditablePoint aCenterResult) {
    return TLinXYCircleUtil.findCenter(aArcBy3Points.getStartPoint(),
                                       aArcBy3Points.getIntermediatePoint(),
                                       aArcBy3Points.getEndPoint(),
                                       aCenterResult);
  }

  public static double getCenterAndRadius(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aCenterResult) {
    TLcdXYPoint midPoint = new TLcdXYPoint();
    // The mid point on the arc and the two end points fix the circle, which findCenter solves.
    getMidPoint(aArcByBulge, midPoint);
    return getCenterAndRadius(aArcByBulge, midPoint, aCenterResult);
  }

  /**
   * Lets a caller that already holds the mid point skip recomputing it from the bulge.
   */
  public static double getCenterAndRadius(ILcdCircularArcByBulge aArcByBulge, ILcdPoint aMidPoint, ILcd2DEditablePoint aCenterResult) {
    return TLinXYCircleUtil.findCenter(aArcByBulge.getStartPoint(),
                                       aMidPoint,
                                       aArcByBulge.getEndPoint(),
                                       aCenterResult);
  }

  public static double getStartAngle(ILcdCircularArcByCenterPoint aArcByCenterPoint) {
    return aArcByCenterPoint.getStartAngle();
  }

  public static double getStartAngle(ILcdCircularArcBy3Points aArcBy3Points) {
    return getAngle(aArcBy3Points.getCenter(), aArcBy3Points.getStartPoint());
  }

  public static double getStartAngle(ILcdCircularArcByBulge aArcByBulge) {
    return getAngle(aArcByBulge.getCenter(), aArcByBulge.getStartPoint());
  }

  private static double getAngle(ILcdPoint aCenter, ILcdPoint aPoint) {
    // Converts the azimuth from radians to degrees and subtracts it from 90. The result can be
    // negative: an azimuth of 180 degrees gives -90, which getArcAngle shifts into range.
    return 90.0 - TLcdCartesian.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232;
  }

  public static double getArcAngle(ILcdCircularArcByCenterPoint aArcByCenterPoint) {
    return aArcByCenterPoint.getArcAngle();
  }

  public static double getArcAngle(ILcdCircularArcBy3Points aArcBy3Points) {
    // The intermediate point decides which way round the arc runs between start and end.
    ILcdPoint center = aArcBy3Points.getCenter();
    return getArcAngle(
        getAngle(center, aArcBy3Points.getStartPoint()),
        getAngle(center, aArcBy3Points.getIntermediatePoint()),
        getAngle(center, aArcBy3Points.getEndPoint())
    );
  }

  public static double getArcAngle(ILcdCircularArcByBulge aArcByBulge) {
    TLcdXYPoint midPoint = new TLcdXYPoint();
    getMidPoint(aArcByBulge, midPoint);
    return getArcAngle(aArcByBulge, midPoint);
  }

  public static double getArcAngle(ILcdCircularArcByBulge aArcByBulge, ILcdPoint aMidPoint) {
    ILcdPoint center = aArcByBulge.getCenter();
    return getArcAngle(
        getAngle(center, aArcByBulge.getStartPoint()),
        getAngle(center, aMidPoint),
        getAngle(center, aArcByBulge.getEndPoint())
    );
  }

  /**
   * Returns the signed sweep from start to end that passes through the intermediate angle; it is
   * positive when the angle grows. For start 10, intermediate 200 and end 90, the direct sweep of
   * 80 misses 200, so the result is 80 - 360 = -280. For start 350, intermediate 10 and end 30,
   * the difference -320 becomes 40 when the 40-degree sweep from 350 holds 10.
   */
  public static double getArcAngle(double aStartAngle, double aIntermediateAngle, double aEndAngle) {

    // Normalize negative angles into the range 0 to 360 degrees
    if (aStartAngle < 0) aStartAngle += 360.0;
    if (aIntermediateAngle < 0) aIntermediateAngle += 360.0;
    if (aEndAngle < 0) aEndAngle += 360.0;

    double arcAngle = aEndAngle - aStartAngle;
    if (aStartAngle < aEndAngle) {
      return (TLcdCartesian.containsAngle(aStartAngle, arcAngle, aIntermediateAngle))
             ? arcAngle
             : arcAngle - 360.0;
    } else {
      return (TLcdCartesian.containsAngle(aStartAngle, arcAngle + 360.0, aIntermediateAngle))
             ? arcAngle + 360.0
             : arcAngle;
    }
  }

  public static double getLength2D(ILcdCircularArc aArc, double aParam1, double aParam2) {
    return computeLength(aArc.getRadius(), aArc.getArcAngle(), aParam1, aParam2);
  }

  private static double computeLength(double aRadius, double aArcAngle, double aParam1, double aParam2) {
    // The full arc length is 2πr times the share of 360 degrees swept. With radius 10 and arc
    // angle 90 that is about 15.71, and params 0.25 to 0.75 give half of it, about 7.85. The order
    // of the two params does not matter.
    double totalLength = 6.283185307179586 * aRadius * Math.abs(aArcAngle) / 360.0;
    return Math.abs(aParam2 - aParam1) * totalLength;
  }

  public static void computePointSFCT(ILcdCircularArc aArc, double aParam, ILcd2DEditablePoint aResult) {
    // In some cases circular arcs are drawn by a straight line
    if (aArc instanceof ILcdCircularArcBy3Points) {
      // A three-point arc whose intermediate point equals its start or end gives no curvature, so
      // the point is interpolated along the chord: start (0,0), end (4,2) and param 0.5 give
      // (2,1).
      ILcdPoint startPoint = aArc.getStartPoint();
      ILcdPoint interPoint = ((ILcdCircularArcBy3Points) aArc).getIntermediatePoint();
      ILcdPoint endPoint = aArc.getEndPoint();
      if ((interPoint.getX() == startPoint.getX() && interPoint.getY() == startPoint.getY()) ||
          (interPoint.getX() == endPoint.getX() && interPoint.getY() == endPoint.getY())) {
        aResult.move2D(startPoint.getX() + (endPoint.getX() - startPoint.getX()) * aParam,
                       startPoint.getY() + (endPoint.getY() - startPoint.getY()) * aParam);
        return;
      }
    }
    // The angle in degrees is converted to radians before the point is placed on the circle.
    computePointOnCircle(aArc.getCenter(),
                         (aArc.getStartAngle() + aParam * aArc.getArcAngle()) * 0.017453292519943295,
                         aArc.getRadius(),
                         aResult);
  }

  private static void computePointOnCircle(ILcdPoint aPoint, double aAngleRad, double aDistance, ILcd2DEditablePoint aResult) {
    aResult.move2D(aPoint.getX() + aDistance * Math.cos(aAngleRad),
                   aPoint.getY() + aDistance * Math.sin(aAngleRad));
  }

  public static double getStartTangent2D(ILcdCircularArc aArc) {
    return computeTangent(aArc.getCenter(), aArc.getStartPoint(), aArc.getArcAngle());
  }

  private static double computeTangent(ILcdPoint aCenter, ILcdPoint aPoint, double aArcAngle) {
    double tangent = TLinXYCircleUtil.getClockwiseTangent(aCenter, aPoint);
    // For a non-negative sweep the heading is turned by 180 degrees and is not wrapped back into 0
    // to 360.
    return (aArcAngle < 0) ? tangent : 180.0 + tangent;
  }

  public static double getEndTangent2D(ILcdCircularArc aArc) {
    return computeTangent(aArc.getCenter(), aArc.getEndPoint(), aArc.getArcAngle());
  }

  public static int getLineSegmentIntersectionCount(ILcdCircularArc aArc, ILcdPoint aP1, ILcdPoint aP2) {
    // Counts crossings the same way as TLinXYCircleUtil, but the arc is built with the arc's own
    // start and arc angles.
    TLcdXYArc myselfAsAnArc = new TLcdXYArc(aArc.getCenter().cloneAs2DEditablePoint(),
                                            aArc.getRadius(), aArc.getRadius(), 0,
                                            aArc.getStartAngle(), aArc.getArcAngle());
    TLinXYDynamicPointList tmpPointList = new TLinXYDynamicPointList();
    TLinCartesianBasicBinaryTopology topo = new TLinCartesianBasicBinaryTopology();
    topo.lineIntersectionSFCT(myselfAsAnArc,
                              new TLcdXYLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint()),
                              tmpPointList, false);
    return tmpPointList.getPointCount();
  }

  public static void getMidPoint(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    // Gives the point on the arc that the center and arc-angle helpers above use together with the
    // two end points.
    TLinXYBulgeUtil.computeMidPointFromBulge(aArcByBulge.getStartPoint(),
                                             aArcByBulge.getEndPoint(),
                                             aArcByBulge.getBulge(),
                                             aResult);
  }

  public static void getChordCenterPoint(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    ILcdPoint s = aArcByBulge.getStartPoint();
    ILcdPoint e = aArcByBulge.getEndPoint();
    // Midpoint of the straight chord between start and end, not a point on the arc.
    aResult.move2D((s.getX() + e.getX()) / 2, (s.getY() + e.getY()) / 2);
  }

}
