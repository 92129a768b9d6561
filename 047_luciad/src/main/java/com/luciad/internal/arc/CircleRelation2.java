/*
 * Decides how two geodesic circles relate from the geodesic distance between their centers and
 * their two radii, and finds their crossing points by treating each circle as a full ellipse with
 * equal axes. Both methods first get each radius from ShapeGeodesyUtil.getCircleRadius, which also
 * receives a scratch point that is then used as that circle's center. Calls on one instance share
 * these scratch points.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * A tool for relating two geodesic circles. The relationships follow from the distance between the
 * centers and the radii; the intersection points are searched as for two full ellipses.
 */
public class CircleRelation2 extends AbstractIntersector {

  /**
   * Each call overwrites tmpFirst and tmpSecond, which then serve as the circle centers.
   */
  private GeodesicPoint tmpFirst = new GeodesicPoint();
  private GeodesicPoint tmpSecond = new GeodesicPoint();
  private GeodesicPoint result = new GeodesicPoint();

  CircleRelation2(Ellipsoid ellipsoid) {
    setEllipsoid(ellipsoid);
  }

  public CircleRelation2(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape circle1, ILcdShape circle2, int relationship) {
    double _circleRadius1 = ShapeGeodesyUtil.getCircleRadius(circle1, getEllipsoid(), tmpFirst);
    double _circleRadius2 = ShapeGeodesyUtil.getCircleRadius(circle2, getEllipsoid(), tmpSecond);
    double distance = getEllipsoid().geodesicDistance(tmpFirst, tmpSecond);

    switch (relationship) {
    case 1:
      // Touching or overlapping: with radii 3 and 2, distance 5 gives true and 5.1 gives false.
      return distance <= _circleRadius1 + _circleRadius2;

    case 65:
      // Outlines cross only when the distance lies between |r2 - r1| and r1 + r2. With radii 3 and
      // 2, that is from 1 to 5.
      return distance >= Math.abs(_circleRadius2 - _circleRadius1) && distance <= (_circleRadius1 + _circleRadius2);

    case 17:
      // Circle2 lies strictly inside circle1: with radii 5 and 2, the distance must be below 3.
      return distance < (_circleRadius1 - _circleRadius2);

    case 33:
      return distance < (_circleRadius2 - _circleRadius1);

    default:
      return false; // other relationships are not supported
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape circle1, ILcdShape circle2, PointBuffer pointCollection, boolean detectionOnly) {
    double _circleRadius1 = ShapeGeodesyUtil.getCircleRadius(circle1, getEllipsoid(), tmpFirst);
    double _circleRadius2 = ShapeGeodesyUtil.getCircleRadius(circle2, getEllipsoid(), tmpSecond);
    // Equal axes, rotation 0 and a sweep from 0 over 360 degrees describe each whole circle as an
    // ellipse.
    return EllipseEllipseUtil.collectIntersections(tmpFirst, _circleRadius1, _circleRadius1, 0.0, 0.0, 360.0,
                                                   tmpSecond, _circleRadius2, _circleRadius2, 0.0, 0.0, 360.0,
                                                   getEllipsoid(), getTolerance(), getMaxStep(), result, pointCollection, detectionOnly);
  }
}
