/*
 * Tests a point set op1 against a circle op2 with the geodesy helper that checks whether a point
 * lies within a given distance of that circle. The distance is this instance's radius, set at
 * construction and changeable through the setter. Codes 1 and 33 differ only in needing one point
 * or all points; codes 17 and 65 give false.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

/**
 * Provides relations between a set of points and a shape with a center and
 * a radius, within a radius.
 * <p/>
 * op1 = points
 * op2 = shape with center and radius
 */
class CircleRelation3 extends IntersectionOperator {

  private double radius = 1.0;

  /**
   * Create an instance.
   *
   * @param radius radius
   */
  CircleRelation3(double radius) {
    this.radius = radius;
  }

  public void setRadius(double newRadius) {
    radius = newRadius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    // No bounding-box pre-check runs here; op1 must be a Polygon2 and op2 an ILcdCircle, or the
    // casts throw ClassCastException.
    Polygon2 points = (Polygon2) op1;
    ILcdCircle arc = (ILcdCircle) op2;
    final int pointCount = points.getPointCount();

    switch (relate) {

      case 1:
        boolean intersects = false;
        int ptIndex = 0;
        while (ptIndex < pointCount && !intersects) {
          // Stops at the first point in range, so an empty point set yields false.
          intersects = GeodesyUtil.isWithinDistanceOfCircle(arc.getCenter(), arc.getRadius(), getRadius(), points.getPoint(ptIndex));
          ptIndex++;
        }
        return intersects;

      case 17:
        return false;
      case 33:
        boolean contains = true;
        int ptIndex2 = 0;
        // Stays true only while every point is in range, so an empty point set yields true.
        while (ptIndex2 < pointCount && contains) {
          contains = GeodesyUtil.isWithinDistanceOfCircle(arc.getCenter(), arc.getRadius(), getRadius(), points.getPoint(ptIndex2));
          ptIndex2++;
        }
        return contains;
      case 65:
        return false;
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    return false;
  }
}
