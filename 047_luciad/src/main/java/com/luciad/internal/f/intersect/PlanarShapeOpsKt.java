/*
 * Planar helpers for circular arcs given by a center, by three points, or by start, end and bulge.
 * Three-point and bulge arcs get their center and radius from CircleArcs.arcThroughPoints. A bulge
 * arc is first given a third point by moveToChordPoint and then follows the same path as a
 * three-point arc. Angle helpers turn an azimuth into a degree angle and derive a signed sweep
 * from start, middle and end angles. Other helpers place a point at a parameter, test whether a
 * point lies on an arc, measure arc length, set bounding boxes and count crossings of an arc with
 * a segment. All methods are static and the class has no fields; results are written into the
 * caller's editable point or bounds.
 */
package com.luciad.internal.f.intersect;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.geometry.ShapeList;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.EllipticalArc;
import com.luciad.shape.shape2D.LineSegment2D;
import com.luciad.shape.shape2D.MutableArc2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutableQuadrilateral2D;

public class PlanarShapeOpsKt {

  private PlanarShapeOpsKt() {
  }

  public static void moveToCenter(ILcdCircularArcByCenterPoint labelShapeC, ILcd2DEditablePoint pointOnCircle) {
    pointOnCircle.move2D(labelShapeC.getCenter());
  }

  public static void moveToArcPoint(ILcdCircularArcBy3Points labelShape, ILcd2DEditablePoint pointOnCircle) {
    // The returned distance is dropped; only what arcThroughPoints writes into pointOnCircle is
    // kept, which is the circle center or, when points coincide, a midpoint.
    arcLengthTo(labelShape, pointOnCircle);
  }

  public static void moveToArcPoint(ILcdCircularArcByBulge labelShapeB, ILcd2DEditablePoint pointOnCircle) {
    arcLengthTo(labelShapeB, pointOnCircle);
  }

  public static double radiusOf(ILcdCircularArcByCenterPoint labelShapeC) {
    return labelShapeC.getRadius();
  }

  public static double arcLengthOf(ILcdCircularArcBy3Points labelShape) {
    // The scratch point only receives the center; the returned value is the distance from the
    // start point to that center, which is the radius when the three points are distinct.
    MutablePoint2D mLabelPoint = new MutablePoint2D();
    return arcLengthTo(labelShape, mLabelPoint);
  }

  public static double arcLengthOf(ILcdCircularArcByBulge labelShapeB) {
    MutablePoint2D mLabelPoint = new MutablePoint2D();
    return arcLengthTo(labelShapeB, mLabelPoint);
  }

  /**
   * Unlike the three-point and bulge forms, the radius comes straight from the shape and no center
   * is computed.
   */
  public static double centerRadiusPoint(ILcdCircularArcByCenterPoint labelShapeC, ILcd2DEditablePoint pointOnCircle) {
    pointOnCircle.move2D(labelShapeC.getCenter()); // result point is center point.
    return labelShapeC.getRadius(); // return circle radius.
  }

  /**
   * The result point receives the intersection of the perpendicular bisectors of two chords, and
   * the return is its distance to the start point. Example: start (1,0), intermediate (0,1) and
   * end (-1,0) give center (0,0) and 1. If two points coincide a midpoint is used instead; if all
   * three coincide, the point moves to the start and 0 is returned.
   */
  public static double arcLengthTo(ILcdCircularArcBy3Points labelShape, ILcd2DEditablePoint pointOnCircle) {
    return CircleArcs.arcThroughPoints(labelShape.getStartPoint(),
            labelShape.getIntermediatePoint(),
            labelShape.getEndPoint(),
            pointOnCircle
    );
  }

  public static double arcLengthTo(ILcdCircularArcByBulge labelShapeB, ILcd2DEditablePoint pointOnCircle) {
    // A third point is derived from the bulge so that the three-point construction can find the
    // center.
    MutablePoint2D arcPoint1 = new MutablePoint2D();
    moveToChordPoint(labelShapeB, arcPoint1);
    return arcLengthTo(labelShapeB, arcPoint1, pointOnCircle);
  }

  public static double arcLengthTo(ILcdCircularArcByBulge labelShapeB, ILcdPoint arcPoint, ILcd2DEditablePoint pointOnCircle) {
    // Uses the same argument order as the three-point form, so a caller that already has the
    // derived point can pass it and skip moveToChordPoint.
    return CircleArcs.arcThroughPoints(labelShapeB.getStartPoint(),
            arcPoint,
            labelShapeB.getEndPoint(),
            pointOnCircle
    );
  }

  public static double startAngleOf(ILcdCircularArcByCenterPoint labelShapeC) {
    return labelShapeC.getStartAngle();
  }

  public static double startBearing(ILcdCircularArcBy3Points labelShape) {
    ILcdPoint center = labelShape.getCenter();
    return angleFromCenter(center, labelShape.getStartPoint());
  }

  public static double startBearing(ILcdCircularArcByBulge labelShapeB) {
    ILcdPoint center = labelShapeB.getCenter();
    return angleFromCenter(center, labelShapeB.getStartPoint());
  }

  private static double angleFromCenter(ILcdPoint center, ILcdPoint point) {
    // 57.29577951308232 is 180/π and turns radians into degrees. Subtracting from 90 flips the
    // sense and shifts the reference direction. The result can be negative, which
    // sweepBetweenAngles folds back by adding 360 once.
    return 90 - AngleUtil.angle(center, point) * 57.29577951308232;
  }

  public static double sweepAngleOf(ILcdCircularArcByCenterPoint labelShapeC) {
    return labelShapeC.getArcAngle();
  }

  public static double arcSweep(ILcdCircularArcBy3Points labelShape) {
    ILcdPoint center = labelShape.getCenter();
    // All three angles are measured from the same center, so the middle angle decides which way
    // the arc runs from start to end.
    double startAngle = angleFromCenter(center, labelShape.getStartPoint());
    double middleAngle = angleFromCenter(center, labelShape.getIntermediatePoint());
    double endAngle = angleFromCenter(center, labelShape.getEndPoint());
    return sweepBetweenAngles(startAngle, middleAngle, endAngle);
  }

  public static double arcSweep(ILcdCircularArcByBulge labelShapeB) {
    MutablePoint2D arcPoint1 = new MutablePoint2D();
    moveToChordPoint(labelShapeB, arcPoint1);
    return arcSweep(labelShapeB, arcPoint1);
  }

  public static double arcSweep(ILcdCircularArcByBulge labelShapeB, ILcdPoint arcPoint) {
    ILcdPoint center = labelShapeB.getCenter();
    double startAngle = angleFromCenter(center, labelShapeB.getStartPoint());
    double middleAngle = angleFromCenter(center, arcPoint);
    double endAngle = angleFromCenter(center, labelShapeB.getEndPoint());
    return sweepBetweenAngles(startAngle, middleAngle, endAngle);
  }

  /**
   * Returns the signed sweep in degrees from start to end whose span contains m2: positive when m2
   * lies in the span going up from start to end, otherwise the complementary negative span.
   */
  public static double sweepBetweenAngles(double startAngle, double m2, double endAngle) {
    // Each negative input is raised by one full turn only, so inputs must be above -360 to end up
    // non-negative.
    if (startAngle < 0) {
      startAngle = startAngle + 360;
    }
    if (m2 < 0) {
      m2 = m2 + 360;
    }
    if (endAngle < 0) {
      endAngle = endAngle + 360;
    }

    double sweep_angle = endAngle - startAngle;

    // Example: start 10, m2 50 and end 90 give a sweep of 80, and 50 lies in that span, so 80 is
    // returned. With m2 at 200 it does not, so the result is 80 - 360 = -280.
    if (startAngle < endAngle) {
      return TLcdCartesian.containsAngle(startAngle, sweep_angle, m2)
          ? sweep_angle
          : sweep_angle - 360;
    } else {
      // Here end is at or below start, so the raw difference is not positive. Example: start 300,
      // end 30 and m2 350 give -270 + 360 = 90; the span 300..390 contains 350, so 90 is returned.
      return TLcdCartesian.containsAngle(startAngle, sweep_angle + 360, m2)
          ? sweep_angle + 360
          : sweep_angle;
    }
  }

  public static boolean isInsideArc(ILcdCircularArc arcShape, double x, double y) {
    return isInsideArcSpan(arcShape.getCenter(),
            arcShape.getRadius(),
            arcShape.getStartAngle(),
            arcShape.getArcAngle(),
            x,
            y
    );
  }

  // Returns if an x-y coordinate falls within the boundary of the arc.
  private static boolean isInsideArcSpan(ILcdPoint center, double radius, double startAngleDeg, double sweepAngleDeg, double x, double y) {
    // Math angle on the circle
    double theta_deg = 90 - AngleUtil.angleBetween(center.getX(), center.getY(), x, y) * 57.29577951308232;

    // The angular test runs first, so the distance is only computed for points whose direction
    // falls within the sweep.
    boolean inside = ArcShapeUtil.containsAngle(startAngleDeg,
            sweepAngleDeg,
            theta_deg
    );
    if (inside) {
      // Also validate if it's on the circle with some small epsilon
      double d = AngleUtil.distanceBetween(center.getX(), center.getY(), x, y);
      double delta = Math.abs(d - radius);
      // The tolerance adds an absolute 1e-12 to 1e-12 of the radius, so only points on the circle
      // pass, not points inside the disc. For radius 1000 the allowed gap is 1.001e-9.
      inside = delta <= 1e-12 + radius * 1e-12d;
    }

    return inside;
  }

  public static double arcLength(ILcdCircularArc arcShape, double startT, double endT) {
    double radius = arcShape.getRadius();
    double sweepAngleDeg = arcShape.getArcAngle();
    return arcLengthBetween(radius, sweepAngleDeg, startT, endT);
  }

  private static double arcLengthBetween(double radius, double sweepAngleDeg, double startT, double endT) {
    // The full arc length is the circumference scaled by |sweep|/360. The absolute values make the
    // result independent of sweep direction and of the order of startT and endT. Example: radius 2
    // and sweep 90 give π, and t from 0.25 to 0.75 gives π/2.
    double fullLength = 2 * Math.PI * radius * Math.abs(sweepAngleDeg) / 360;
    return Math.abs(endT - startT) * fullLength;
  }

  public static void moveAlongArc(ILcdCircularArc arcShape, double t, ILcd2DEditablePoint pointOnCircle) {
    if (arcShape instanceof ILcdCircularArcBy3Points) {
      ILcdCircularArcBy3Points ls = (ILcdCircularArcBy3Points) arcShape;
      ILcdPoint start = arcShape.getStartPoint();
      ILcdPoint mid = ls.getIntermediatePoint();
      ILcdPoint end = arcShape.getEndPoint();
      // When the intermediate point matches an end point, the three points do not fix a unique
      // circle, so the point is interpolated linearly along the chord: t 0 gives start, t 1 gives
      // end.
      if ((mid.getX() == start.getX() && mid.getY() == start.getY()) ||
          (mid.getX() == end.getX() && mid.getY() == end.getY())) {
        pointOnCircle.move2D(start.getX() + t * (end.getX() - start.getX()), start.getY() + t * (end.getY() - start.getY()));
        return;
      }
    }
    // Otherwise t scales the arc angle from the start angle in degrees, and 0.017453292519943295
    // (π/180) converts the result to radians. Example: start 30, arc 60 and t 0.5 give 60 degrees.
    double startAngleRad = (arcShape.getStartAngle() + t * arcShape.getArcAngle()) * 0.017453292519943295;
    movePolar(arcShape.getCenter(), startAngleRad, arcShape.getRadius(), pointOnCircle);
  }

  private static void movePolar(ILcdPoint aPivot, double aRadians, double aRadius, ILcd2DEditablePoint aResult) {
    aResult.move2D(aPivot.getX() + aRadius * Math.cos(aRadians), aPivot.getY() + aRadius * Math.sin(aRadians));
  }

  public static void updateFoldedShape(MutableQuadrilateral2D quad2D, double x, double y) {
    // Moves three of the four corners to one point and leaves the lower-left corner where it was.
    quad2D.setLowerRight(x, y);
    quad2D.setUpperRight(x, y);
    quad2D.setUpperLeft(x, y);
  }

  public static void updateShapeParams(MutableArc2D arcShape, double x, double y) {
    // Center and arc point are set to the same coordinates.
    arcShape.setArcCenter(x, y);
    arcShape.setArcPoint(x, y);
  }

  public static void moveToMidpoint(ILcdCircularArcBy3Points labelShape, ILcd2DEditablePoint middlePoint) {
    // This is the midpoint of the chord from start to end, which in general is not a point on the
    // arc.
    middlePoint.move2D(
            (labelShape.getStartPoint().getX() + labelShape.getEndPoint().getX()) / 2,
            (labelShape.getStartPoint().getY() + labelShape.getEndPoint().getY()) / 2
    );
  }

  public static void moveToMidpoint(ILcdCircularArcByBulge labelShapeB, ILcd2DEditablePoint middlePoint) {
    middlePoint.move2D(
            (labelShapeB.getStartPoint().getX() + labelShapeB.getEndPoint().getX()) / 2,
            (labelShapeB.getStartPoint().getY() + labelShapeB.getEndPoint().getY()) / 2
    );
  }

  public static void moveToCenter2(ILcdCircularArcByCenterPoint labelShapeC, ILcd2DEditablePoint middlePoint) {
    middlePoint.move2D(labelShapeC.getCenter());
  }

  /**
   * Computes and sets the bounding box of the given arc shape.
   *
   * @param bounds   reference to bounds which will be updated with the arc shape bounds
   * @param arcShape input shape to compute the bounds for
   */
  public static void setArcBounds(ILcdCircularArc arcShape, ILcd2DEditableBounds bounds) {
    // The start and end points must agree with the start angle and arc angle, because the
    // endpoints fix the box and the angles decide which circle extremes are added.
    setArcBoundsFromPoints(arcShape.getCenter(),
            arcShape.getRadius(),
            arcShape.getStartPoint(),
            arcShape.getEndPoint(),
            arcShape.getStartAngle(),
            arcShape.getArcAngle(),
            bounds
    );
  }


  private static void setArcBoundsFromPoints(ILcdPoint center,
                                             double r,
                                             ILcdPoint startPoint,
                                             ILcdPoint endPoint,
                                             double startAngleDeg,
                                             double sweepAngleDeg,
                                             ILcd2DEditableBounds bounds) {
    double minX;
    double minY;
    double maxX;
    double maxY;

    // A sweep of a full turn or more covers every axis extreme, so the box is the whole circle,
    // written relative to the center.
    if ((sweepAngleDeg >= 360.0) || (sweepAngleDeg <= -360.0)) {
      // if arc is actually complete circle
      minX = -r;
      minY = -r;
      maxX = r;
      maxY = r;
    } else {
      // upper left and bottom right in local information
      minX = Math.min(startPoint.getX(), endPoint.getX()) - center.getX();
      minY = Math.min(startPoint.getY(), endPoint.getY()) - center.getY();
      maxX = Math.max(startPoint.getX(), endPoint.getX()) - center.getX();
      maxY = Math.max(startPoint.getY(), endPoint.getY()) - center.getY();

      // adjust bounds to include extrema if included in sweep angle
      if (TLcdCartesian.containsAngle(startAngleDeg, sweepAngleDeg, 0)) {
        if (minX > r) {
          minX = r;
        }
        if (maxX < r) {
          maxX = r;
        }
      }
      if (TLcdCartesian.containsAngle(startAngleDeg, sweepAngleDeg, 90)) {
        if (minY > r) {
          minY = r;
        }
        if (maxY < r) {
          maxY = r;
        }
      }
      if (TLcdCartesian.containsAngle(startAngleDeg, sweepAngleDeg, 180)) {
        if (minX > -r) {
          minX = -r;
        }
        if (maxX < -r) {
          maxX = -r;
        }
      }
      if (TLcdCartesian.containsAngle(startAngleDeg, sweepAngleDeg, 270)) {
        if (minY > -r) {
          minY = -r;
        }
        if (maxY < -r) {
          maxY = -r;
        }
      }
    }

    // set bounds size
    bounds.move2D(minX + center.getX(), minY + center.getY());
    // Width and height come from the relative extremes; only the corner needed shifting back by
    // the center.
    bounds.setWidth(maxX - minX);
    bounds.setHeight(maxY - minY);
  }

  public static double startAngle(ILcdCircularArc arcShape) {
    return angleFromCenterDirected(arcShape.getCenter(), arcShape.getStartPoint(), arcShape.getArcAngle());
  }

  /**
   * reverseAngle gives 360 minus the azimuth in degrees, and a non-negative sweep adds half a
   * turn. No reduction modulo 360 follows, so the result can exceed 360.
   */
  private static double angleFromCenterDirected(ILcdPoint center, ILcdPoint point, double durationAngle) {
    double tmpAngleandAngleOfStartPoint = CircleArcs.reverseAngle(center,
            point
    );
    // adjust angle depending on the sweep angle
    if (durationAngle < 0) {
      return tmpAngleandAngleOfStartPoint;
    } else {
      return 180 + tmpAngleandAngleOfStartPoint;
    }
  }

  public static double endAngle(ILcdCircularArc arcShape) {
    return angleFromCenterDirected(arcShape.getCenter(), arcShape.getEndPoint(), arcShape.getArcAngle());
  }

  public static double angleAtParam(ILcdCircularArc arcShape, double t) {
    // The cloned center only serves as a writable 3D point; computePointSFCT overwrites it with
    // the arc point at t before the angle is taken.
    ILcd3DEditablePoint tmp_pnt = arcShape.getCenter().cloneAs3DEditablePoint();
    arcShape.computePointSFCT(t, tmp_pnt);
    return angleFromCenterDirected(arcShape.getCenter(), tmp_pnt, arcShape.getArcAngle());
  }

  public static int arcSampleCount(ILcdCircularArc arcShape, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    // Equal radii and zero rotation make the elliptical arc the same circular arc, spanning the
    // shape's start and arc angles.
    EllipticalArc arc = new EllipticalArc(arcShape.getCenter()
            .cloneAs2DEditablePoint(), arcShape.getRadius(), arcShape.getRadius(), 0, arcShape
            .getStartAngle(), arcShape.getArcAngle());

    ShapeList result = new ShapeList();
    new ShapePairIntersector()
            .intersect(arc,
                    new LineSegment2D(aStartPoint.cloneAs2DEditablePoint(), aEndPoint.cloneAs2DEditablePoint()),
                    result,
                    false
            );
    // The return is the number of points the intersector stored for the arc and the segment.
    return result.getPointCount();
  }

  public static void moveToChordPoint(ILcdCircularArcByBulge shape, ILcd2DEditablePoint arcPoint) {
    ILcdPoint startPoint = shape.getStartPoint();
    ILcdPoint endPoint = shape.getEndPoint();
    // The bulge is passed as the offset parameter. The point produced here is what the bulge
    // variants of arcLengthTo and arcSweep use as their third point.
    double t = shape.getBulge();
    SegmentSides.moveMidpointPerpendicular(startPoint, endPoint, t, arcPoint);
  }

  public static void moveToMidpoint2(ILcdCircularArcByBulge labelShapeB, ILcd2DEditablePoint middlePoint) {
    ILcdPoint sp = labelShapeB.getStartPoint();
    ILcdPoint ep = labelShapeB.getEndPoint();
    middlePoint.move2D((sp.getX() + ep.getX()) / 2, (sp.getY() + ep.getY()) / 2);
  }
}
