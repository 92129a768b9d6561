/*
 * Tests how two circles on a sphere relate and computes where their outlines cross. relate
 * compares the distance between the centres with the two circle radii. relateAndCollect converts
 * the radii to degrees and passes both full circles, from 0 to 360, to CircleCircleIntersector.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class CircleCircleRelation extends IntersectionOperator {
  private GeodesicPoint workShape = new GeodesicPoint();
  /**
   * Sphere radius, in the same length unit as the circle radii; it turns degree distances into
   * lengths and back.
   */
  private double radius = 1.0;

  CircleCircleRelation(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    ILcdCircle circle1 = (ILcdCircle) shape1;
    ILcdCircle circle2 = (ILcdCircle) shape2;

    double radius1 = circle1.getRadius();
    double radius2 = circle2.getRadius();

    double d = GeodesyUtil.angularDistance(circle1.getCenter(), circle2.getCenter());
    // Degrees times π/180 times the sphere radius gives arc length: on a 6371000 sphere, centres 1
    // degree apart are about 111195 apart.
    d = d * (Math.PI / 180.0) * radius;

    switch (type) {
      case 1:
        return d <= radius1 + radius2;
      case 17:
        return d < radius1 - radius2;
      case 33:
        return d < radius2 - radius1;
      case 65:
        // True when the outlines cross or touch, meaning the circles are neither too far apart nor
        // nested one inside the other.
        return d >= Math.abs(radius2 - radius1) && d <= radius1 + radius2;
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBoolean) {
    ILcdCircle circle1 = (ILcdCircle) shape1;
    ILcdCircle circle2 = (ILcdCircle) shape2;

    // 180/π over the sphere radius maps a length to degrees, so a circle radius of 111195 on a
    // 6371000 sphere becomes about 1 degree.
    double conversionFactor = 57.29577951308232 / getRadius();
    double radius1 = circle1.getRadius() * conversionFactor;
    double radius2 = circle2.getRadius() * conversionFactor;
    return CircleCircleIntersector.intersectCircles(
            circle1.getCenter(), radius1, 0.0, 360.0,
            circle2.getCenter(), radius2, 0.0, 360.0,
            pointBuffer, isBoolean
    );
  }
}
