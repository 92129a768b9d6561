/*
 * Tests a point set op1 against an arc op2, asking GeodesyUtil.isWithinDistance whether each point
 * lies within this instance's radius of the arc, after a bounding-box rejection. Code 1 needs one
 * point in range and code 33 needs all points; codes 17 and 65 give false.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;

/**
 * Relations between a set of points and a point cloud shape, within a radius.
 */
class PointDistanceRelation extends IntersectionOperator {

  /**
   * Distance used by both per-point tests; it is set by the constructor and can be replaced with
   * setRadius before later calls.
   */
  private double radius = 1.0;

  /**
   * Create an instance.
   *
   * @param radius radius
   */
  PointDistanceRelation(double radius) {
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
    if (!RectangleRelation.boundsIntersect(op1, op2)) {
      return false;
    }
    Polygon2 multiPoint = (Polygon2) op1;
    ILcdArc cloud = (ILcdArc) op2;
    final int pointCount = multiPoint.getPointCount();

    switch (relate) {
      case 1:
        boolean intersects = false;
        int ptIndex = 0;
        while (ptIndex < pointCount && !intersects) {
          // Stops at the first point in range, so an empty set yields false.
          intersects = GeodesyUtil.isWithinDistance(cloud, getRadius(), multiPoint.getPoint(ptIndex));
          ptIndex++;
        }
        return intersects;

      case 17:
        return false;

      case 33:
        // Starts true and stops at the first point out of range; an empty set that passes the
        // bounds check yields true.
        boolean contains = true;
        int ptIndex2 = 0;
        while (ptIndex2 < pointCount && contains) {
          contains = GeodesyUtil.isWithinDistance(cloud, getRadius(), multiPoint.getPoint(ptIndex2));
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
