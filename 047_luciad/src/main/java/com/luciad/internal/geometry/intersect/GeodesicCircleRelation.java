/*
 * Relates an arc band to a second shape that is treated as a full circle on a sphere of the given
 * radius. ArcHelper.circleRadius supplies that circle's radius and receives the center field,
 * which the code then uses as the circle's centre. relate samples the band's four corner points
 * against the shape. relateAndCollect tests the band's edges and arcs against a 0 to 360 degree
 * arc around that centre through PolylineRelation.intersectsAngularRange.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class GeodesicCircleRelation extends IntersectionOperator {

  GeodesicCircleRelation(double radius) {
    this.radius = radius;
    // The transform is built once per instance from the sphere radius and reused by every
    // circleRadius call.
    this.transform = ArcHelper.createPoint(radius);
  }

  public GeodesicCircleRelation(double radius, double tolerance, double maxStepDegrees) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.maxStepDegrees = maxStepDegrees;
    this.transform = ArcHelper.createPoint(radius);
  }

  /**
   * Handed to each circleRadius call and read afterwards as the second circle's centre, so its
   * content only holds until the next call.
   */
  private GeodesicPoint center = new GeodesicPoint();

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int codeMask) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdShape other = shape2;

    // Must run before any use of center below, since center is read as the circle's centre right
    // after.
    double radius1 = ArcHelper.circleRadius(other, transform, center);

    // radii converted to degrees
    double clat0 = circle.getMinRadius() / radius * 57.29577951308232;
    double clat1 = circle.getMaxRadius() / radius * 57.29577951308232;

    double lat = 90 - circle.getStartAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint1);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint2);

    lat = 90 - circle.getStartAngle() - circle.getArcAngle();
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat0, lat, samplePoint3);
    GeodesyUtil.pointAtDistance(circle.getCenter(), clat1, lat, samplePoint4);

    boolean s0 = other.contains2D(samplePoint1);
    boolean s1 = other.contains2D(samplePoint2);
    boolean s2 = other.contains2D(samplePoint3);
    boolean s3 = other.contains2D(samplePoint4);

    boolean containsAll = (s0 && s1 && s2 && s3);
    boolean containsAny = (s0 || s1 || s2 || s3);

    switch (codeMask) {
    case 1: // shapes interact
      {
        // Interaction means a corner lies inside the shape, the shape's centre lies inside the
        // band, or the boundaries cross.
        return containsAny ||
          circle.contains2D(center) ||
          relate(shape1, shape2, 65);
      }

    case 17: // second shape inside the first
      return circle.contains2D(center) &&
        !containsAll &&
        !relate(shape1, shape2, 65);

    case 33: // first shape inside the second
      return containsAll && !relate(shape1, shape2, 65);

    case 65: // boundaries cross
      // Corners both inside and outside the shape imply a crossing without further tests.
      if (!containsAll && containsAny) {
        return true;
      } else if (!CircleIntersector.relateCenter(samplePoint1, samplePoint2, center, radius1, radius, 65) &&
          !CircleIntersector.relateCenter(samplePoint3, samplePoint4, center, radius1, radius, 65) &&
          !EllipseEllipseIntersector.intersectsSubdivided(circle.getCenter(), circle.getMaxRadius(), circle.getMaxRadius(), 0.0, circle.getStartAngle(), circle.getArcAngle(),
                                                          center, radius1, radius1, 0, 0.0, 360.0, radius, tolerance, maxStepDegrees, sampleBuffer) &&
          !EllipseEllipseIntersector.intersectsSubdivided(circle.getCenter(), circle.getMinRadius(), circle.getMinRadius(), 0.0, circle.getStartAngle(), circle.getArcAngle(),
                                                          center, radius1, radius1, 0, 0.0, 360.0, radius, tolerance, maxStepDegrees, sampleBuffer)) {

        // False only when relateCenter finds neither radial edge meeting the circle, and both
        // boundary arcs, each given with equal axes and rotation 0, miss the full circle.
        return false;
      }
      return true;
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer output, boolean earlyExit) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArcBand circle = (ILcdArcBand) shape1;
    ILcdShape other = shape2;
    double radius1 = ArcHelper.circleRadius(other, transform, center);
    // The band is tested against the whole circle: start 0, extent 360, radius radius1 around
    // center.
    return PolylineRelation.intersectsAngularRange(circle, center, radius1, 0.0, 360.0, radius, tolerance, maxStepDegrees,
                                                   samplePoint1, samplePoint2, sampleBuffer, output, earlyExit);
  }

  /**
   * Sphere radius, visible within the package; the band radii are divided by it to get degrees.
   */
  double radius;
  private double tolerance = 1.0e-6;
  private double maxStepDegrees = 5.0;

  private com.luciad.geodesy.TLcdEllipsoid transform;
  private GeodesicPoint scratchPoint = new GeodesicPoint();
  private GeodesicPoint samplePoint1 = new GeodesicPoint();
  private GeodesicPoint samplePoint2 = new GeodesicPoint();
  private GeodesicPoint samplePoint3 = new GeodesicPoint();
  private GeodesicPoint samplePoint4 = new GeodesicPoint();
  private GeodesicPoint[] sampleBuffer = { new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint() };
}
