/*
 * Static helpers for circular arcs defined three ways: by center point, by three points, or by
 * start, end and bulge. Three-point and bulge arcs have no stored center or radius, so both are
 * derived by fitting a circle through start, a middle point and end; bulge arcs first compute that
 * middle point from the bulge. Angles are in degrees and derived from the azimuth of a point seen
 * from the center, and the sweep direction is chosen so that the middle point lies on the arc.
 * Bounds, length, point evaluation and tangents work through the common ILcdCircularArc getters.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinXYDynamicPointList;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

public class TLinXYCircularArcUtil {

  private TLinXYCircularArcUtil() {
  }

  public static void getCenter(ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcd2DEditablePoint aResult) {
    aResult.move2D(aArcByCenterPoint.getCenter());
  }

  /**
   * The center is written into aResult as a side effect of the circle fit; the returned radius is
   * discarded.
   */
  public static void getCenter(ILcdCircularArcBy3Points aArcBy3Points, ILcd2DEditablePoint aResult) {
    getCenterAndRadius(aArcBy3Points, aResult);
  }

  public static void getCenter(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    getCenterAndRadius(aArcByBulge, aResult);
  }

  public static double getRadius(ILcdCircularArcByCenterPoint aArcByCenterPoint) {
    return aArcByCenterPoint.getRadius();
  }

  public static double getRadius(ILcdCircularArcBy3Points aArcBy3Points) {
    // A scratch point is allocated only to receive the center, since only the radius is returned.
    return getCenterAndRadius(aArcBy3Points, new TLcdXYPoint());
  }

  public static double getRadius(ILcdCircularArcByBulge aArcByBulge) {
    return getCenterAndRadius(aArcByBulge, new TLcdXYPoint());
  }

  public static double getCenterAndRadius(ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcd2DEditablePoint aCenterResult) {
    aCenterResult.move2D(aArcByCenterPoint.getCenter());
    return aArcByCenterPoint.getRadius();
  }

  public static double getCenterAndRadius(ILcdCircularArcBy3Points aArcBy3Points, ILcd2DEditablePoint aCenterResult) {
    // findCenter fits the circle through the three points, writes its center into aCenterResult
    // and returns its radius.
    return TLinXYCircleUtil.findCenter(
        aArcBy3Points.getStartPoint(),
        aArcBy3Points.getIntermediatePoint(),
        aArcBy3Points.getEndPoint(),
        aCenterResult
    );
  }

  public static double getCenterAndRadius(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aCenterResult) {
    // The bulge is turned into a point on the arc so that the arc can be treated like a
    // three-point arc.
    TLcdXYPoint midPoint = new TLcdXYPoint();
    getMidPoint(aArcByBulge, midPoint);
    return getCenterAndRadius(aArcByBulge, midPoint, aCenterResult);
  }

  /**
   * Callers that already hold the midpoint can pass it here and skip recomputing it from the
   * bulge.
   */
  public static double getCenterAndRadius(ILcdCircularArcByBulge aArcByBulge, ILcdPoint aMidPoint, ILcd2DEditablePoint aCenterResult) {
    return TLinXYCircleUtil.findCenter(
        aArcByBulge.getStartPoint(),
        aMidPoint,
        aArcByBulge.getEndPoint(),
        aCenterResult
    );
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
    // The azimuth is converted from radians to degrees and subtracted from 90. The result is not
    // normalized and can be negative (an azimuth of 180 degrees gives -90), which getSweepAngle
    // corrects.
    return 90.0 - TLcdCartesian.forwardAzimuth2D(aCenter, aPoint) * (180.0 / Math.PI);
  }

  public static double getArcAngle(ILcdCircularArcByCenterPoint aArcByCenterPoint) {
    return aArcByCenterPoint.getArcAngle();
  }

  public static double getArcAngle(ILcdCircularArcBy3Points aArcBy3Points) {
    ILcdPoint center = aArcBy3Points.getCenter();
    // The sign of the result gives the direction, positive for a counterclockwise sweep from the
    // start angle.
    return getSweepAngle(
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
    return getSweepAngle(
        getAngle(center, aArcByBulge.getStartPoint()),
        getAngle(center, aMidPoint),
        getAngle(center, aArcByBulge.getEndPoint())
    );
  }

  /**
   * Negative angles are shifted once by 360. Between start and end there are two possible sweeps,
   * and the one whose range contains the intermediate angle is returned. Example: start 10,
   * intermediate 350, end 20 gives arcAngle 10; 350 is not within 10..20, so -350 is returned.
   * With start 350, intermediate 5, end 20, arcAngle is -330, and since 5 lies in the 30-degree
   * sweep from 350, 30 is returned.
   */
  private static double getSweepAngle(double aStartAngle, double aIntermediateAngle, double aEndAngle) {
    if (aStartAngle < 0) {
      aStartAngle += 360;
    }
    if (aIntermediateAngle < 0) {
      aIntermediateAngle += 360;
    }
    if (aEndAngle < 0) {
      aEndAngle += 360;
    }

    double arcAngle = aEndAngle - aStartAngle;
    if (aStartAngle < aEndAngle) {
      return TLcdCartesian.containsAngle(aStartAngle, arcAngle, aIntermediateAngle) ? arcAngle : arcAngle - 360.0;
    } else {
      return TLcdCartesian.containsAngle(aStartAngle, arcAngle + 360.0, aIntermediateAngle) ? arcAngle + 360.0 : arcAngle;
    }
  }

  public static boolean contains2D(ILcdCircularArc aArc, double aX, double aY) {
    return isPointOnArc(aArc.getCenter(), aArc.getRadius(), aArc.getStartAngle(), aArc.getArcAngle(), aX, aY);
  }

  /**
   * The cheap angle test runs first; the distance to the center is only computed for points whose
   * direction falls inside the sweep.
   */
  private static boolean isPointOnArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aX, double aY) {
    double angle = 90.0 - TLcdCartesian.forwardAzimuth2D(aCenter.getX(), aCenter.getY(), aX, aY) * (180.0 / Math.PI);
    boolean contains = TLinXYArcUtil.containsAngle(aStartAngle, aArcAngle, angle);
    if (contains) {
      double distance = TLcdCartesian.distance2D(aCenter.getX(), aCenter.getY(), aX, aY);
      // The tolerance has an absolute and a relative part. For radius 1000 it is 1e-12 + 1e-9, so
      // about 1.001e-9.
      contains = Math.abs(distance - aRadius) <= 1e-12 + 1e-12 * aRadius;
    }
    return contains;
  }

  public static double getLength2D(ILcdCircularArc aArc, double aParam1, double aParam2) {
    return computeArcLength(aArc.getRadius(), aArc.getArcAngle(), aParam1, aParam2);
  }

  /**
   * The full circumference is scaled by the swept fraction of 360 degrees and then by the
   * parameter difference. Example: radius 1, arc angle 90, parameters 0 and 0.5 give a total
   * length of pi/2 and a result of pi/4. Swapping the parameters gives the same value because of
   * the abs.
   */
  private static double computeArcLength(double aRadius, double aArcAngle, double aParam1, double aParam2) {
    double totalLength = (2 * Math.PI * aRadius) * Math.abs(aArcAngle) / 360.0;
    return Math.abs(aParam2 - aParam1) * totalLength;
  }

  public static void computePointSFCT(ILcdCircularArc aArc, double aParam, ILcd2DEditablePoint aResult) {
    if (aArc instanceof ILcdCircularArcBy3Points) {
      ILcdPoint startPoint = aArc.getStartPoint();
      ILcdPoint interPoint = ((ILcdCircularArcBy3Points) aArc).getIntermediatePoint();
      ILcdPoint endPoint = aArc.getEndPoint();
      //in case the intermediate point coincides with the start or end point, interpolate along the chord
      if ((interPoint.getX() == startPoint.getX() && interPoint.getY() == startPoint.getY()) ||
          (interPoint.getX() == endPoint.getX() && interPoint.getY() == endPoint.getY())) {
        aResult.move2D(
            startPoint.getX() + (endPoint.getX() - startPoint.getX()) * aParam,
            startPoint.getY() + (endPoint.getY() - startPoint.getY()) * aParam
        );
        return;
      }
    }
    // The parameter is mapped linearly onto the sweep, so 0 gives the start angle and 1 gives
    // start plus arc angle; the angle is converted to radians for cos and sin.
    pointOnCircle(
        aArc.getCenter(),
        (aArc.getStartAngle() + aParam * aArc.getArcAngle()) * (Math.PI / 180),
        aArc.getRadius(),
        aResult
    );
  }

  private static void pointOnCircle(ILcdPoint aPoint, double aAngleRad, double aDistance, ILcd2DEditablePoint aResult) {
    aResult.move2D(
            aPoint.getX() + aDistance * Math.cos(aAngleRad),
            aPoint.getY() + aDistance * Math.sin(aAngleRad)
    );
  }

  /**
   * All three defining points are shifted by the same delta, so the arc moves without changing
   * shape.
   */
  public static void translate2D(ILcd2DEditableCircularArcBy3Points aArcBy3Points, double aDeltaX, double aDeltaY) {
    aArcBy3Points.translateStartPoint2D(aDeltaX, aDeltaY);
    aArcBy3Points.translateIntermediatePoint2D(aDeltaX, aDeltaY);
    aArcBy3Points.translateEndPoint2D(aDeltaX, aDeltaY);
  }

  /**
   * Only the start and end points are shifted; the bulge value is left as it is.
   */
  public static void translate2D(ILcd2DEditableCircularArcByBulge aArcByBulge, double aDeltaX, double aDeltaY) {
    aArcByBulge.translateStartPoint2D(aDeltaX, aDeltaY);
    aArcByBulge.translateEndPoint2D(aDeltaX, aDeltaY);
  }

  /**
   * For three-point and bulge arcs the focus point is the midpoint of the chord between start and
   * end. For center-point arcs it is the center.
   */
  public static void getFocusPoint(ILcdCircularArcBy3Points aArcBy3Points, ILcd2DEditablePoint aResult) {
    aResult.move2D(
            (aArcBy3Points.getStartPoint().getX() + aArcBy3Points.getEndPoint().getX()) / 2,
            (aArcBy3Points.getStartPoint().getY() + aArcBy3Points.getEndPoint().getY()) / 2
    );
  }

  public static void getFocusPoint(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    aResult.move2D(
            (aArcByBulge.getStartPoint().getX() + aArcByBulge.getEndPoint().getX()) / 2,
            (aArcByBulge.getStartPoint().getY() + aArcByBulge.getEndPoint().getY()) / 2
    );
  }

  public static void getFocusPoint(ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcd2DEditablePoint aResult) {
    aResult.move2D(aArcByCenterPoint.getCenter());
  }

  public static void getBounds(ILcdCircularArc aArc, ILcd2DEditableBounds aResult) {
    computeBounds(
        aArc.getCenter(),
        aArc.getRadius(),
        aArc.getStartPoint(),
        aArc.getEndPoint(),
        aArc.getStartAngle(),
        aArc.getArcAngle(),
        aResult);
  }

  /**
   * The work is done in coordinates relative to the center, and the result is shifted back at the
   * end.
   */
  private static void computeBounds(ILcdPoint aCenter, double aRadius, ILcdPoint aStartPt, ILcdPoint aEndPt, double aStartAngle,
                                    double aArcAngle, ILcd2DEditableBounds aResult) {
    double x_min, y_min, x_max, y_max;

    // A sweep of 360 degrees or more in either direction covers the whole circle, giving a square
    // with sides 2 * radius.
    if (aArcAngle >= 360.0 || aArcAngle <= -360.0) {
      x_min = -aRadius;
      y_min = -aRadius;
      x_max = aRadius;
      y_max = aRadius;
    } else {
      // Otherwise the box starts as the bounding box of the two end points and is widened for each
      // axis direction (0, 90, 180, 270 degrees) that the sweep passes through. Example: center at
      // the origin, radius 1, start 45 and arc 90 give end points (0.707, 0.707) and (-0.707,
      // 0.707). 90 degrees is swept, so y_max grows to 1, and the box becomes x -0.707..0.707, y
      // 0.707..1.
      x_min = Math.min(aStartPt.getX(), aEndPt.getX()) - aCenter.getX();
      y_min = Math.min(aStartPt.getY(), aEndPt.getY()) - aCenter.getY();
      x_max = Math.max(aStartPt.getX(), aEndPt.getX()) - aCenter.getX();
      y_max = Math.max(aStartPt.getY(), aEndPt.getY()) - aCenter.getY();

      if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 0.0)) {
        if (x_min > aRadius) {
          x_min = aRadius;
        }
        if (x_max < aRadius) {
          x_max = aRadius;
        }
      }
      if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0)) {
        if (y_min > aRadius) {
          y_min = aRadius;
        }
        if (y_max < aRadius) {
          y_max = aRadius;
        }
      }
      if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 180.0)) {
        if (x_min > -aRadius) {
          x_min = -aRadius;
        }
        if (x_max < -aRadius) {
          x_max = -aRadius;
        }
      }
      if (TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 270.0)) {
        if (y_min > -aRadius) {
          y_min = -aRadius;
        }
        if (y_max < -aRadius) {
          y_max = -aRadius;
        }
      }
    }

    aResult.move2D(aCenter.getX() + x_min, aCenter.getY() + y_min);
    aResult.setWidth(x_max - x_min);
    aResult.setHeight(y_max - y_min);
  }

  public static double getStartTangent2D(ILcdCircularArc aArc) {
    return getTangent(aArc.getCenter(), aArc.getStartPoint(), aArc.getArcAngle());
  }

  //The clockwise tangent at the point, turned by 180 degrees for arcs with a positive arc angle.
  private static double getTangent(ILcdPoint aCenter, ILcdPoint aPoint, double aArcAngle) {
    double tangent = TLinXYCircleUtil.getClockwiseTangent(aCenter, aPoint);
    return aArcAngle < 0 ? tangent : 180 + tangent;
  }

  public static double getEndTangent2D(ILcdCircularArc aArc) {
    return getTangent(aArc.getCenter(), aArc.getEndPoint(), aArc.getArcAngle());
  }

  /**
   * The point at the parameter is evaluated through the arc's own computePointSFCT, so subclasses'
   * evaluation is used, and the tangent is then taken at that point.
   */
  public static double getTangent2D(ILcdCircularArc aArc, double aParam) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    aArc.computePointSFCT(aParam, point);
    return getTangent(aArc.getCenter(), point, aArc.getArcAngle());
  }

  public static int getLineSegmentIntersectionCount(ILcdCircularArc aArc, ILcdPoint aP1, ILcdPoint aP2) {
    // The arc is rebuilt as an ellipse arc with equal axes and rotation 0, that is, the same
    // circle, so that the line intersection of the basic binary topology can be reused.
    TLcdXYArc myselfAsAnArc = new TLcdXYArc(
        aArc.getCenter().cloneAs2DEditablePoint(),
        aArc.getRadius(),
        aArc.getRadius(),
        0,
        aArc.getStartAngle(),
        aArc.getArcAngle()
    );
    TLinXYDynamicPointList tmpPointList = new TLinXYDynamicPointList();
    TLinCartesianBasicBinaryTopology topo = new TLinCartesianBasicBinaryTopology();
    topo.lineIntersectionSFCT(myselfAsAnArc, new TLcdXYLine(aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint()), tmpPointList, false);
    // The count is the number of points lineIntersectionSFCT added to the fresh list.
    return tmpPointList.getPointCount();
  }

  public static void getMidPoint(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    TLinXYBulgeUtil.computeMidPointFromBulge(aArcByBulge.getStartPoint(), aArcByBulge.getEndPoint(), aArcByBulge.getBulge(), aResult);
  }

  /**
   * Unlike getMidPoint, this is the midpoint of the straight chord, not a point on the arc; it is
   * the same value getFocusPoint returns for bulge arcs.
   */
  public static void getChordCenterPoint(ILcdCircularArcByBulge aArcByBulge, ILcd2DEditablePoint aResult) {
    ILcdPoint s = aArcByBulge.getStartPoint();
    ILcdPoint e = aArcByBulge.getEndPoint();
    aResult.move2D((s.getX() + e.getX()) / 2, (s.getY() + e.getY()) / 2);
  }
}
