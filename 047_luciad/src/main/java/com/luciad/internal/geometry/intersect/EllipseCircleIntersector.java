/*
 * Tests whether an elliptical arc (the first shape) meets a circle (the second shape) on a sphere
 * of settable radius, and can collect the crossing points. relate first rejects pairs whose
 * centers lie farther apart than the semi-major axis plus the circle radius. It then checks
 * whether each end point of the arc lies inside the circle and answers according to the mask.
 * relateAndCollect passes the circle on as a full 360-degree ellipse to
 * EllipseEllipseIntersector.intersectsRegion.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.geometry.EllipseMath;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseCircleIntersector extends IntersectionOperator {

  /**
   * Reused by every relateAndCollect call, so calls running at the same time on one instance share
   * this point.
   */
  private GeodesicPoint scratch = new GeodesicPoint();
  private double radius = 1;

  EllipseCircleIntersector(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Absolute tolerance is in the units of the radii; intersectsRegion uses the larger of it and
   * the relative tolerance times the span length as its error goal.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1.0e-6;

  public final void setAbsoluteTolerance(double value) {
    absoluteTolerance = value;
  }

  public final double getAbsoluteTolerance() {
    return absoluteTolerance;
  }

  public final void setRelativeTolerance(double value) {
    relativeTolerance = value;
  }

  public final double getRelativeTolerance() {
    return relativeTolerance;
  }

  @Override
  public boolean relate(ILcdShape s1, ILcdShape s2, int mask) {

    ILcdArc ellipse = (ILcdArc) s1;
    ILcdCircle circle = (ILcdCircle) s2;

    double semiMajor = Math.max(ellipse.getA(), ellipse.getB());
    double circleRadius = circle.getRadius();

    // The great-circle angle is in degrees; times pi/180 times the sphere radius it becomes a
    // surface distance, e.g. 1 degree on radius 6371000 gives about 111195.
    if (SphereUtil.greatCircleAngle(ellipse.getCenter(), circle.getCenter()) * (Math.PI / 180 * getRadius()) > semiMajor + circleRadius) {
      // The shapes do not overlap, since the distance between the centers is larger than the semi-major plus the circle radius.
      return false;
    }

    // Inverse of the factor above, turning a distance into degrees of arc for
    // greatCirclePointSFCT.
    double degsPerMeter = 180 / Math.PI / getRadius();

    // Determine the start point of the ellipse arc
    GeodesicPoint point1 = new GeodesicPoint();
    double r1 = EllipseMath.radiusAt(ellipse.getA(), ellipse.getB(), ellipse.getStartAngle() - ellipse.getRotAngle());
    // Converts the counterclockwise-from-east arc angle into a bearing clockwise from north: a
    // start angle of 30 gives azimuth 60.
    double a1 = 90.0 - ellipse.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(ellipse.getCenter(), r1 * degsPerMeter, a1, point1);

    // Determine the end point of the ellipse arc
    GeodesicPoint point2 = new GeodesicPoint();
    double r2 = EllipseMath.radiusAt(ellipse.getA(), ellipse.getB(), ellipse.getStartAngle() + ellipse.getArcAngle() - ellipse.getRotAngle());
    double a2 = 90.0 - (ellipse.getStartAngle() + ellipse.getArcAngle());
    TLcdSphereUtil.greatCirclePointSFCT(ellipse.getCenter(), r2 * degsPerMeter, a2, point2);

    boolean point1InCircle = SphereUtil.isInsideCircle(circle.getCenter(), circle.getRadius(), getRadius(), point1);
    boolean point2InCircle = SphereUtil.isInsideCircle(circle.getCenter(), circle.getRadius(), getRadius(), point2);

    switch (mask) {
      case 1:
        return point1InCircle || point2InCircle || relate(s1, s2, 65);
      case 17:
        return false;
      case 33:
        return point1InCircle && point2InCircle && !relate(s1, s2, 65);
      case 65:
        // With exactly one end point inside, the arc must cross the circle, so the numeric search
        // is skipped.
        if (point1InCircle && !point2InCircle || !point1InCircle && point2InCircle) {
          return true;
        }
        // With a null collector and stop-at-first set, intersectsRegion returns true only when it
        // finds a crossing.
        return relateAndCollect(s1, s2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer collector, boolean stopAtFirstIntersection) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArc ellipse = (ILcdArc) shape1;
    ILcdCircle circle = (ILcdCircle) shape2;

    // The circle goes in as ellipse 1 with both axes equal to its radius, rotation 0 and extent
    // 360.
    return EllipseEllipseIntersector.intersectsRegion(
        circle.getCenter(), circle.getRadius(), circle.getRadius(), 0,      // Circle
        0, 360.0,                                                           // Circle
        ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),// Ellipse
        ellipse.getStartAngle(), ellipse.getArcAngle(),                     // Ellipse
        getRadius(), getRelativeTolerance(), getAbsoluteTolerance(), scratch, collector, stopAtFirstIntersection);      // Configuration
  }
}
