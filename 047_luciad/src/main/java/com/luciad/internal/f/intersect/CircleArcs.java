package com.luciad.internal.f.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.PointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableCornerRectangle;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class CircleArcs {

  private CircleArcs() {
  }

  /**
   * Treats the shape's start, second and third points as three points on a circle and writes the
   * circle center (or a fallback mid point) into aArcPoint.
   */
  public static double circleArcLength(ILcdCircleBy3Points aCircleShape, ILcd2DEditablePoint aArcPoint) {
    return arcThroughPoints(aCircleShape.getStartPoint(), aCircleShape.getFirstIntermediatePoint(), aCircleShape.getSecondIntermediatePoint(), aArcPoint);
  }

  /**
   * Computes the center of the circle through the 3 given points and returns its distance to the first point.
   * When points coincide, a mid point is computed instead of a circle center.
   *
   * @param aArcStartPoint first point
   * @param aArcEndPoint   second point
   * @param aPointOnArc    third point
   * @param aArcPoint      reference to the computed point (output)
   * @return distance between aArcStartPoint and the computed point
   */
  public static double arcThroughPoints(ILcdPoint aArcStartPoint, ILcdPoint aArcEndPoint, ILcdPoint aPointOnArc, ILcd2DEditablePoint aArcPoint) {
    // Equality is exact, so points that differ by rounding alone count as distinct and go to the
    // circle-center branch.
    boolean start_point_equals_end_point = aArcStartPoint.getX() == aArcEndPoint.getX() && aArcStartPoint.getY() == aArcEndPoint.getY();
    boolean start_point_equals_point_on_arc = aArcStartPoint.getX() == aPointOnArc.getX() && aArcStartPoint.getY() == aPointOnArc.getY();
    boolean end_point_equals_point_on_arc = aArcEndPoint.getX() == aPointOnArc.getX() && aArcEndPoint.getY() == aPointOnArc.getY();

    // If start equals end and start equals the point on the arc, the third test is already
    // implied; this branch covers all three coincident.
    if (start_point_equals_end_point && start_point_equals_point_on_arc && end_point_equals_point_on_arc) {
      //all three points are coincident -> move to start point
      aArcPoint.move2D(aArcStartPoint);
    } else if (!(start_point_equals_point_on_arc || start_point_equals_end_point || end_point_equals_point_on_arc)) {
      //all three points are distinct -> compute the circle center
      double x_middle_start;
      double y_middle_start;
      double x_middle_end;
      double y_middle_end;

      //chord at at start
      x_middle_start = (aArcStartPoint.getX() + aArcEndPoint.getX()) / 2;
      y_middle_start = (aArcStartPoint.getY() + aArcEndPoint.getY()) / 2;

      //chord at at end
      x_middle_end = (aArcEndPoint.getX() + aPointOnArc.getX()) / 2;
      y_middle_end = (aArcEndPoint.getY() + aPointOnArc.getY()) / 2;

      //direction of the first chord
      double a = aArcEndPoint.getX() - aArcStartPoint.getX();
      double b = aArcEndPoint.getY() - aArcStartPoint.getY();

      //direction of the second chord
      double c = aPointOnArc.getX() - aArcEndPoint.getX();
      double d = aPointOnArc.getY() - aArcEndPoint.getY();

      // intersect the perpendicular bisectors of both chords
      TLcdCartesian.intersection2DLSSFCT(
              x_middle_start,
              y_middle_start,
              x_middle_start + b,
              y_middle_start - a,
              x_middle_end,
              y_middle_end,
              x_middle_end + d,
              y_middle_end - c,
              aArcPoint
      );
    } else if (start_point_equals_end_point) {
      //aArcStartPoint equals aArcEndPoint: use the mid point of start point and third point
      aArcPoint.move2D((aArcStartPoint.getX() + aPointOnArc.getX()) / 2.0, (aArcStartPoint.getY() + aPointOnArc.getY()) / 2.0);
    } else {
      //use the mid point of start point and second point
      aArcPoint.move2D((aArcStartPoint.getX() + aArcEndPoint.getX()) / 2.0, (aArcStartPoint.getY() + aArcEndPoint.getY()) / 2.0);
    }

    // This is the radius only when a center was computed; in the fallback branches it is half the
    // distance between two points.
    return TLcdCartesian.distance2D(aArcStartPoint, aArcPoint);
  }

  public static double startBearing(ILcdCircleBy3Points circle) {
    return bearingOf(circle.getCenter(), circle.getStartPoint());
  }

  public static double reverseStartBearing(ILcdCircleBy3Points circle) {
    return oppositeBearing(circle.getCenter(), circle.getStartPoint());
  }

  public static double bearingAtParam(ILcdCircleBy3Points circle, double t) {
    ILcd3DEditablePoint tmp_pnt = circle.getCenter().cloneAs3DEditablePoint();
    circle.computePointSFCT(t, tmp_pnt);

    // Same point-to-bearing conversion as reverseStartBearing, applied to the point at parameter
    // t.
    return oppositeBearing(circle.getCenter(), tmp_pnt);
  }

  public static double bearingAtArc(ILcdCircle p, double startT, double endT) {
    Point3D tmp_pnt = new Point3D();
    computeArcPoint(p, startT, endT, tmp_pnt);

    return oppositeBearing(p.getCenter(), tmp_pnt);
  }

  public static void computeArcPoint(ILcdCircle p, double aStartT, double aEndT, Point3D aInterpolation) {

    moveOnCircle(p.getCenter(), p.getRadius(), aStartT, aEndT, aInterpolation);
  }

  public static void computeArcPoint(ILcdCircleBy3Points circle, double T, Point3D aInterpolation) {

    // The start point's bearing is the offset for t, so t = 0 reproduces the start direction.
    moveOnCircle(circle.getCenter(), circle.getRadius(), startBearing(circle), T, aInterpolation);
  }

  public static double sectorArcLength(ILcdCircle polylineShape, double aStartT, double aEndT) {
    double tmp_full_length = 2.0 * Math.PI * polylineShape.getRadius();
    // Parameters are fractions of a full turn; start after end wraps through 1. Example: startT
    // 0.75, endT 0.25 gives 0.5 of the circumference.
    if (aStartT > aEndT) {
      return (1 - aStartT + aEndT) * tmp_full_length;
    } else {
      return (aEndT - aStartT) * tmp_full_length;
    }
  }

  public static int arcPointCount(ILcdCircle p, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    return arcSampleCount(p.getCenter(), p.getRadius(), aStartPoint, aEndPoint);
  }

  public static ILcdPoint centerOf(ILcdCircle circle) {
    return circle.getCenter();
  }

  public static double oppositeAngle2(ILcdCircle circle, double thetaDegrees) {
    return oppositeAngle(circle, thetaDegrees);
  }

  public static double reverseStartBearing2(ILcdCircleBy3Points circle) {
    return reverseStartBearing(circle);
  }

  public static boolean isWithinArc(ILcdCircle polylineShape, double x, double y) {
    return isPointInCircle(polylineShape.getCenter(), polylineShape.getRadius(), x, y);
  }

  public static double oppositeAngle(ILcdCircle aPlanarEllipticalArc2D, double aArcAngle) {
    return oppositeMathAngle(aArcAngle);
  }

  /**
   * Recomputes the start point, arc point and end point of the given shape around its focus point shifted by the given offsets.
   *
   * @param aInput2DPlanarEllipticalArc the shape to perform this operation on
   * @param aShiftX                     the x-value by which to shift the focus point
   * @param aShiftY                     the y-value by which to shift the focus point
   */
  public static void computeEllipseArcPoints(MutableCornerRectangle aInput2DPlanarEllipticalArc, double aShiftX, double aShiftY) {
    //Calculate the angles of the points.
    ILcdPoint focus_point = aInput2DPlanarEllipticalArc.getFocusPoint();
    // 57.29577951308232 is 180/pi, so angles are taken in degrees, subtracted from 90, and
    // converted back to radians before moveFromPoint.
    double start_angle = 90.0d - TLcdCartesian.forwardAzimuth2D(focus_point, aInput2DPlanarEllipticalArc.getStartPoint()) * 57.29577951308232;
    double arc_angle = 90.0d - TLcdCartesian.forwardAzimuth2D(focus_point, aInput2DPlanarEllipticalArc.getFirstIntermediatePoint()) * 57.29577951308232;
    double end_angle = 90.0d - TLcdCartesian.forwardAzimuth2D(focus_point, aInput2DPlanarEllipticalArc.getSecondIntermediatePoint()) * 57.29577951308232;
    //retrieve distance from the focus point
    double distance_start = TLcdCartesian.distance2D(aInput2DPlanarEllipticalArc.getStartPoint(), focus_point);
    double distance_arc = TLcdCartesian.distance2D(aInput2DPlanarEllipticalArc.getFirstIntermediatePoint(), focus_point);
    double distance_end = TLcdCartesian.distance2D(aInput2DPlanarEllipticalArc.getSecondIntermediatePoint(), focus_point);
    //Calculate new translated origin
    MutablePoint2D p_offset = new MutablePoint2D(focus_point);
    p_offset.translate2D(aShiftX, aShiftY);
    // One scratch point is reused, so each corner must be stored before the next moveFromPoint
    // overwrites it.
    MutablePoint2D p = new MutablePoint2D();
    //Update Start Point
    moveFromPoint(p_offset, distance_start, start_angle * 0.017453292519943295, p);
    aInput2DPlanarEllipticalArc.setTopLeft(p.getX(), p.getY());
    //Update Arc Point
    moveFromPoint(p_offset, distance_arc, arc_angle * 0.017453292519943295, p);
    aInput2DPlanarEllipticalArc.setTopRight(p.getX(), p.getY());
    //Update End Point
    moveFromPoint(p_offset, distance_end, end_angle * 0.017453292519943295, p);
    aInput2DPlanarEllipticalArc.setBottomRight(p.getX(), p.getY());
  }

  public static void setCircleBounds(ILcdCircle aPlanarCircle2D, ILcd2DEditableBounds aBounds2D) {
    setCircleBounds(aPlanarCircle2D.getCenter(), aPlanarCircle2D.getRadius(), aBounds2D);
  }

  public static void setCircleBounds(ILcdPoint center, double r, ILcd2DEditableBounds bounds) {
    bounds.move2D(
            center.getX() - r,
            center.getY() - r
    );
    bounds.setWidth(2 * r);
    bounds.setHeight(2 * r);
  }

  public static double reverseAngle(ILcdPoint aStart, ILcdPoint aEnd) {
    // Result is 360 minus the angle in degrees, so it lies in [0, 360] only when the degree value
    // does.
    return 360 - TLcdCartesian.forwardAzimuth2D(aStart, aEnd) * 57.29577951308232;
  }

  public static double oppositeBearing(ILcdPoint aStart, ILcdPoint aEnd) {
    return normalizeHalfTurn(reverseAngle(aStart, aEnd));
  }

  public static double toMathAngle(double aCompassAngle) {
    return aCompassAngle - 90;
  }

  public static double oppositeMathAngle(double theta) {
    return normalizeHalfTurn(toMathAngle(theta));
  }

  /**
   * Flips by half a turn without wrapping: 90 becomes 270 and 270 becomes 90, but -10 becomes 170
   * and 400 becomes 220.
   */
  private static double normalizeHalfTurn(double aAngle) {
    if (aAngle < 180) {
      aAngle = aAngle + 180;
    } else {
      aAngle = aAngle - 180;
    }
    return aAngle;
  }

  public static int arcSampleCount(ILcdPoint center, double r, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    // A full 0 to 360 circle is used, so crossings anywhere on the circle are counted, whatever
    // the shape's own extent.
    EllipticalArc arc = new EllipticalArc(center.cloneAs2DEditablePoint(), r, r, 0, 0.0d, 360.0d);

    ShapePairIntersector is = new ShapePairIntersector();
    PointList result = new PointList();
    is.intersect(arc, new LineSegment2D(aStartPoint.cloneAs2DEditablePoint(), aEndPoint.cloneAs2DEditablePoint()), result, false);
    return result.getPointCount();
  }

  public static boolean isPointInCircle(ILcdPoint center, double radius, double x, double y) {
    // Compares squared values to avoid a square root; a point exactly on the circle counts as
    // inside.
    return TLcdCartesian.squaredDistance2D(center.getX(), center.getY(), x, y) <= radius * radius;
  }

  // Polar point = Center + Radius * [ math.cos( theta ), math.sin( theta ) ]
  public static void moveOnCircle(ILcdPoint center, double radius, double bearingDegrees, double t, Point3D aInterpolation) {
    // convert the parameter to degrees and add bearing
    double nav_angle = t;
    // t is a fraction of a turn. Example: t = 0.25 with bearing 10 gives 100 degrees, then
    // converted to radians.
    nav_angle = 360 * nav_angle;
    nav_angle = nav_angle + bearingDegrees;
    nav_angle = nav_angle * 0.017453292519943295;

    aInterpolation.move2D(
            center.getX() + radius * Math.cos(nav_angle),
            center.getY() + radius * Math.sin(nav_angle)
    );
  }

  public static double bearingOf(ILcdPoint center, ILcdPoint aPoint) {
    double theta = 90 - TLcdCartesian.forwardAzimuth2D(center, aPoint) * 57.29577951308232;
    // Only one 360 is added, so the value is lifted into range only when it is no lower than -360.
    // Example: -30 becomes 330.
    if (theta < 0) {
      theta = 360 + theta;
    }
    return theta;
  }

  public static void moveFromPoint(MutablePoint2D aPoint, double aRadius, double aThetaRadians, ILcd2DEditablePoint aResultPoint) {
    aResultPoint.move2D(
            aPoint.getX() + aRadius * Math.cos(aThetaRadians),
            aPoint.getY() + aRadius * Math.sin(aThetaRadians)
    );
  }

}
