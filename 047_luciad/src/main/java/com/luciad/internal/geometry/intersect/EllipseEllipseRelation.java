/*
 * Relates an elliptical arc to a full ellipse on a sphere. relate first rejects pairs whose
 * centres are farther apart than their largest semi-axes combined. It then places the arc's start
 * and end points on the sphere and tests whether each lies inside the second ellipse. Whether the
 * arc is inside or crossing is decided from those endpoints, falling back to relateAndCollect.
 * relateAndCollect passes the second ellipse as a full 0–360 region and the first as its start and
 * arc angles to EllipseEllipseIntersector, together with the sphere radius, epsilon and arc
 * tolerance.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.geometry.EllipseUtil;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseEllipseRelation extends IntersectionOperator {
  private GeodesicPoint workShape = new GeodesicPoint();
  private double radius = 1.0;

  EllipseEllipseRelation(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Defaults for the tolerance values handed to EllipseEllipseIntersector.intersectsRegion in
   * relateAndCollect.
   */
  private double arcTolerance = 5.0;
  private double epsilon = 1.0e-6;

  /**
   * Sets the arc tolerance passed to the intersection computation.
   *
   * @param arcTolerance the arc tolerance
   */
  public final void setArcTolerance(double arcTolerance) {
    this.arcTolerance = arcTolerance;
  }

  /**
   * Returns the arc tolerance passed to the intersection computation.
   *
   * @return the tolerance
   */
  public final double getArcTolerance() {
    return arcTolerance;
  }

  /**
   * Sets the epsilon value passed to the intersection computation.
   *
   * @param epsilon the epsilon value
   */
  public final void setEpsilon(double epsilon) {
    this.epsilon = epsilon;
  }

  /**
   * Returns the epsilon value passed to the intersection computation.
   *
   * @return the epsilon value
   */
  public final double getEpsilon() {
    return epsilon;
  }

  /**
   * Finds the ellipse radius in the direction of the point and compares it with the point's
   * distance from the centre, scaled to a length on a sphere of the given radius. The comparison
   * is strict, so a point exactly on the outline counts as outside.
   */
  private static boolean isPointInside(ILcdPoint center, double a, double b, double rotAngle, double radius, ILcdPoint point) {
    // compute ellipse radius at corner position:
    double bearing = 57.29577951308232 * GeodesyUtil.azimuth(center, point);
    // The azimuth is converted to degrees; 90 minus the bearing turns it into an angle from the x
    // axis, and subtracting rotAngle measures it from the ellipse's own axis.
    double r = EllipseUtil.radiusAt(a, b, 90 - bearing - rotAngle);
    // compute distance from center:
    double d = GeodesyUtil.angularDistance(center, point);
    // scale to the sphere radius:
    d = d*radius/57.29577951308232;
    // check containment:
    return d<r;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    ILcdArc ellipse1 = (ILcdArc) shape1;
    Geometry2D ellipse2 = (Geometry2D) shape2;

    double max1 = Math.max(ellipse1.getA(), ellipse1.getB());
    double max2 = Math.max(ellipse2.getA(), ellipse2.getB());

    // Quick reject: on a 6371000 sphere, centres 2 degrees apart are about 222390 apart, so axes
    // of 100000 and 100000 cannot reach each other.
    if (GeodesyUtil.angularDistance(
            ellipse1.getCenter(), ellipse2.getCenter()) *
            (Math.PI / 180.0 * getRadius()) > max1 + max2) {
      return false;
    }

    // Reciprocal of the length-per-degree factor used just above; it converts the arc's radius
    // length into degrees for destinationPoint.
    final double degreeToWorld = 57.29577951308232 / getRadius();
    // start and end corner point of ellipse segment:
    GeodesicPoint cornerPt1 = new GeodesicPoint();
    // Length of the first ellipse's radius at its start angle, measured relative to its rotation,
    // so the end point lies on the outline.
    double dist = EllipseUtil.radiusAt(
            ellipse1.getA(), ellipse1.getB(),
            ellipse1.getStartAngle() - ellipse1.getRotAngle());
    double bearing = 90 - ellipse1.getStartAngle();
    GeodesyUtil.destinationPoint(ellipse1.getCenter(), dist * degreeToWorld, bearing, cornerPt1);

    GeodesicPoint cornerPt2 = new GeodesicPoint();
    dist = EllipseUtil.radiusAt(
            ellipse1.getA(), ellipse1.getB(),
            ellipse1.getStartAngle() + ellipse1.getArcAngle() - ellipse1.getRotAngle());
    bearing = 90 - (ellipse1.getStartAngle() + ellipse1.getArcAngle());
    GeodesyUtil.destinationPoint(ellipse1.getCenter(), dist * degreeToWorld, bearing, cornerPt2);

    // Both endpoints are tested against the full second ellipse, ignoring any start or arc angle
    // it may have.
    boolean startPtInside = isPointInside(ellipse2.getCenter(),
                                          ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(), getRadius(), cornerPt1);
    boolean endPtInside = isPointInside(ellipse2.getCenter(),
                                        ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(), getRadius(), cornerPt2);

    switch (type) {
      case 1:
        // Calls relate again with the crossing case, which repeats the distance check and the
        // endpoint placement.
        return startPtInside || endPtInside || relate(shape1, shape2, 65);
      case 17:
        return false;
      case 33:
        // Inside means both endpoints are inside and no outline crossing is found.
        return startPtInside && endPtInside && !relate(shape1, shape2, 65);
      case 65:
        // When exactly one endpoint is inside, the arc must cross the outline, so the full
        // intersection computation is skipped.
        if (startPtInside && !endPtInside || !startPtInside && endPtInside) {
          return true;
        }
        return relateAndCollect(shape1, shape2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean isBoolean) {
    // Cheap bounding-box rejection before the more costly region intersection.
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdArc ellipse1 = (ILcdArc) shape1;
    Geometry2D ellipse2 = (Geometry2D) shape2;
    return EllipseEllipseIntersector.intersectsRegion(ellipse2.getCenter(), ellipse2.getA(), ellipse2.getB(), ellipse2.getRotAngle(), 0.0, 360.0,
                                                      ellipse1.getCenter(), ellipse1.getA(), ellipse1.getB(), ellipse1.getRotAngle(), ellipse1.getStartAngle(), ellipse1.getArcAngle(), getRadius(), getEpsilon(), getArcTolerance(), workShape, pointBuffer, isBoolean);
  }
}
