/*
 * Treats the curve as a circular arc and intersects it with an elliptical arc. ArcHelper derives
 * the arc's start angle, arc angle, radius and centre in a geodesy context built from the sphere
 * radius. The arc is then passed to EllipseEllipseIntersector as an ellipse with equal axes and no
 * rotation. relate answers only the overlap and crossing cases, and both go through
 * relateAndCollect in boolean mode.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Implements intersection test between a polyline, i.e. a partial circle, and an ellipse.
 */
class PolylineEllipseRelation extends IntersectionOperator {
  /**
   * Sphere radius, used both to build geodesyContext and as the radius argument of the
   * intersection call.
   */
  double radius;
  private double arcTolerance = 5.0;
  private double epsilon = 1.0e-6;
  private TLcdEllipsoid geodesyContext;
  private final ILcd2DEditablePoint arcCenter = new GeodesicPoint();
  /**
   * Scratch point handed to the intersector for its intermediate results.
   */
  private final ILcd2DEditablePoint resultBuffer = new GeodesicPoint();

  public PolylineEllipseRelation(double radius) {
    this.radius = radius;
    geodesyContext = ArcHelper.createEllipsoid(radius);
  }

  public PolylineEllipseRelation(double radius, double epsilon, double arcTolerance) {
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

    ILcdCurve circle = (ILcdCurve) shape1;
    ILcdArc ellipse = (ILcdArc) shape2;
    switch (type) {
      case 1:
        // This and the crossing case both use the same boolean intersection test, so overlap here
        // is found only through outline contact.
        return relateAndCollect(circle, ellipse, null, true);
      case 17:
        return false;
      case 33:
        return false;
      case 65:
        return relateAndCollect(circle, ellipse, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBoolean) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdCurve circle = (ILcdCurve) shape1;
    ILcdArc ellipse = (ILcdArc) shape2;
    double angle1 = ArcHelper.startAngle(circle, geodesyContext);
    double angle2 = ArcHelper.arcAngle(circle, geodesyContext);
    // This local radius is the arc's own radius, and it shadows the sphere radius field. The call
    // also writes the arc's centre into arcCenter, so it must run before arcCenter is read below.
    double radius = ArcHelper.arcRadius(circle, geodesyContext, arcCenter);

    return EllipseEllipseIntersector.intersectsRegion(arcCenter, radius, radius, 0.0, angle1, angle2, ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), ellipse.getStartAngle(), ellipse.getArcAngle(), this.radius, epsilon, arcTolerance,
                                                      resultBuffer, pointBuffer, isBoolean
    );
  }
}
