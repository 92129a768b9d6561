/*
 * Tests a point set op1 against an arc band op2, using the band's own contains2D for each point,
 * after a bounding-box rejection. Code 1 needs one point inside and code 33 needs all points
 * inside; codes 17 and 65 always answer false.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

/**
 * Provides relations between a set of points and an area shape.
 */
class PointContainedRelation extends IntersectionOperator {

  private double radius = 1.0;

  /**
   * Create an instance.
   *
   * @param radius radius
   */
  PointContainedRelation(double radius) {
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
    // Runs before the casts, so shapes with disjoint bounds give false for every code, including
    // code 33 with an empty point set.
    if (!RectangleRelation.boundsIntersect(op1, op2)) {
      return false;
    }
    Polygon2 multiPoint = (Polygon2) op1;
    ILcdArcBand areaShape = (ILcdArcBand) op2;
    final int pointCount = multiPoint.getPointCount();

    switch (relate) {
      case 1:
        boolean intersects = false;
        int ptIndex = 0;
        while (ptIndex < pointCount && !intersects) {
          intersects = areaShape.contains2D(multiPoint.getPoint(ptIndex));
          ptIndex++;
        }
        return intersects;

      case 17:
        return false;

      case 33:
        // Starts true, so an empty point set whose bounds still meet op2 yields true; the loop
        // ends at the first point outside.
        boolean contains = true;
        int ptIndex2 = 0;
        while (ptIndex2 < pointCount && contains) {
          contains = areaShape.contains2D(multiPoint.getPoint(ptIndex2));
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
