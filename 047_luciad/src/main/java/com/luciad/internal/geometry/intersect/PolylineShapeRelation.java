/*
 * Relates a circular arc to any shape through the shape's bounding circle. ArcHelper gives the
 * arc's angles, radius and centre (stored in firstPoint), and the shape's bounding radius and
 * centre (stored in secondPoint). relate combines an early distance rejection, exact containment
 * tests of the arc's endpoints in the shape, and an arc-against-bounding-circle test.
 * relateAndCollect runs only that last test and collects its points.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Intersection tests between an arc and any other shape, using the bounding circle of that shape.
 */
class PolylineShapeRelation extends IntersectionOperator {
  /**
   * Sphere radius: it builds geodesyContext and is passed to the intersector.
   */
  double radius;
  private double arcTolerance = 5.0;
  private double epsilon = 1.0e-6;
  private TLcdEllipsoid geodesyContext;

  public PolylineShapeRelation(double radius) {
    this.radius = radius;
    geodesyContext = ArcHelper.createEllipsoid(radius);
  }

  public PolylineShapeRelation(double radius, double epsilon, double arcTolerance) {
    this.radius = radius;
    this.epsilon = epsilon;
    this.arcTolerance = arcTolerance;
    geodesyContext = ArcHelper.createEllipsoid(radius);
  }

  /**
   * Scratch points that ArcHelper fills with the arc centre and the bounding-circle centre; they
   * are overwritten by every call.
   */
  private GeodesicPoint secondPoint = new GeodesicPoint();
  private GeodesicPoint firstPoint = new GeodesicPoint();
  private GeodesicPoint intersectionBuffer = new GeodesicPoint();
  private GeodesicPoint[] cornerBuffers = new GeodesicPoint[]{
          new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(),};

  /**
   * Shape 2D intersects test
   */
  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdCurve circle = (ILcdCurve) shape1;
    ILcdShape polygon = shape2;

    // sector angle
    double angle1 = ArcHelper.startAngle(circle, geodesyContext);
    // Brings a negative start angle into 0–360, for example -30 becomes 330; relateAndCollect
    // passes the angle on without this step.
    if (angle1 < 0) {
      angle1 += 360.0;
    }
    double angle2 = ArcHelper.arcAngle(circle, geodesyContext);

    // radius in degrees
    double circRadius = ArcHelper.arcRadius(circle, geodesyContext, firstPoint);
    // Bounding circle radius
    double polyRadius = ArcHelper.boundingRadius(polygon, geodesyContext, secondPoint);

    // If the centres are farther apart than the arc radius plus the bounding radius, the arc
    // cannot reach the shape's bounding circle.
    if (GeodesyUtil.angularDistance(
            firstPoint, secondPoint) / radius * (180.0 / Math.PI) > circRadius + polyRadius) {
      return false;
    }

    // These use the shape's own contains2D, so endpoint containment is exact and not based on the
    // bounding circle.
    boolean startPtInside = polygon.contains2D(circle.getStartPoint());
    boolean endPtInside = polygon.contains2D(circle.getEndPoint());
    switch (type) {
      case 1:
        // Calls relate again with the crossing case, which recomputes the angles, radii and
        // distance check.
        return startPtInside || endPtInside || relate(shape1, shape2, 65);
      case 17:
        return false;
      case 33:
        // The arc counts as inside only if both endpoints are inside and no crossing is found;
        // since the crossing test uses the bounding circle, meeting that circle alone also rules
        // it out.
        return startPtInside && endPtInside && !relate(shape1, shape2, 65);
      case 65:
        // Exactly one endpoint inside the shape proves the arc crosses its outline, so no
        // intersection computation is needed.
        if (startPtInside && !endPtInside || !startPtInside && endPtInside) {
          return true;
        }
        return EllipseEllipseIntersector.intersectsRegion(secondPoint, polyRadius, polyRadius, 0.0, 0.0, 360.0, firstPoint, circRadius, circRadius, 0.0, angle1, angle2, radius, epsilon, arcTolerance, intersectionBuffer, null, true);
      default:
        return false;
    }
  }

  /**
   * Perform collecting intersection
   */
  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBoolean) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdCurve circle = (ILcdCurve) shape1;

    // sector angle
    double angle1 = ArcHelper.startAngle(circle, geodesyContext);
    double angle2 = ArcHelper.arcAngle(circle, geodesyContext);
    // radius in degrees
    double circRadius = ArcHelper.arcRadius(circle, geodesyContext, firstPoint);
    // Bounding circle radius
    double polyRadius = ArcHelper.boundingRadius(shape2, geodesyContext, secondPoint);

    // Any collected points lie on the bounding circle of shape2, which is not its real outline.
    return EllipseEllipseIntersector.intersectsRegion(secondPoint, polyRadius, polyRadius, 0.0, 0.0, 360.0, firstPoint, circRadius, circRadius, 0.0, angle1, angle2, radius, epsilon, arcTolerance, intersectionBuffer, pointBuffer, isBoolean);
  }
}
