/*
 * Relates an axis-aligned bounds rectangle to a curve treated as a circular arc. The arc's start
 * angle, arc angle, radius and centre come from ArcHelper. EllipseBoundsTester then checks the
 * arc, as an ellipse with equal axes and no rotation, against each edge of the rectangle. relate
 * adds endpoint containment tests to tell overlap from containment.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class RectanglePolylineRelation extends IntersectionOperator {
  double radius;
  private double arcTolerance = 5.0;
  private double epsilon = 1.0e-6;
  private TLcdEllipsoid geodesyContext;
  /**
   * Receives the arc centre from ArcHelper.arcRadius and is then passed as the ellipse centre; it
   * is overwritten on every call.
   */
  private final ILcd2DEditablePoint buffer = new GeodesicPoint();
  private EllipseBoundsTester rectTester = new EllipseBoundsTester();

  public RectanglePolylineRelation(double radius) {
    this.radius = radius;
    geodesyContext = ArcHelper.createEllipsoid(radius);
  }

  public RectanglePolylineRelation(double radius, double epsilon, double arcTolerance) {
    this.radius = radius;
    this.epsilon = epsilon;
    this.arcTolerance = arcTolerance;
    geodesyContext = ArcHelper.createEllipsoid(radius);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdBounds rect = (ILcdBounds) shape1;
    ILcdCurve polygon = (ILcdCurve) shape2;
    switch (type) {
      case 1:
        // An endpoint inside the rectangle already proves overlap, so the edge test runs only when
        // both endpoints lie outside.
        if (rect.contains2D(polygon.getStartPoint())) {
          return true;
        } else if (rect.contains2D(polygon.getEndPoint())) {
          return true;
        } else {
          return relateAndCollect(rect, polygon, null, true);
        }
      case 17:
        // Contained means both endpoints are inside and no edge of the rectangle is crossed; the
        // start point is checked first so the edge test can be skipped.
        if (!rect.contains2D(polygon.getStartPoint())) {
          return false;
        }
        return rect.contains2D(polygon.getEndPoint()) && !relateAndCollect(rect, polygon, null, true);
      case 33:
        return false;
      case 65:
        return relateAndCollect(rect, polygon, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBoolean) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) return false;

    ILcdBounds bounds = (ILcdBounds) shape1;
    ILcdCurve polyline = (ILcdCurve) shape2;

    double angle1 = ArcHelper.startAngle(polyline, geodesyContext);
    double angle2 = ArcHelper.arcAngle(polyline, geodesyContext);
    // Local radius is the arc's own radius and shadows the sphere radius field; this.radius below
    // is the sphere radius.
    double radius = ArcHelper.arcRadius(polyline, geodesyContext, buffer);

    return rectTester.intersectsTranslated(buffer, radius, radius, 0.0,
                                           angle1, angle2, bounds, pointBuffer, isBoolean,
                                           this.radius, arcTolerance, epsilon
    );
  }
}
