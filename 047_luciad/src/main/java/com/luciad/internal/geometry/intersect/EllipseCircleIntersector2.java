/*
 * Decides relations between an ellipse (first shape, a Geometry2D) and a circle (second shape, an
 * ILcdCircle) and collects their crossing points. relate first rejects pairs whose centers are
 * farther apart than the larger semi-axis plus the radius. It then combines containment tests with
 * a recursive relate call for code 65, which routes to relateAndCollect. relateAndCollect passes
 * the circle to EllipseEllipseIntersector.intersectsRegion as an ellipse with both semi-axes equal
 * to the radius, rotation 0 and a full 0 to 360 span.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseCircleIntersector2 extends IntersectionOperator {

  double earthRadius;
  private double maxDepth = 5.0;
  private double tolerance = 1e-6;

  EllipseCircleIntersector2(double earthRadius) {
    this.earthRadius = earthRadius;
  }

  public EllipseCircleIntersector2(double earthRadius,
                                   double tolerance,
                                   double maxDepth) {
    this.earthRadius = earthRadius;
    this.tolerance = tolerance;
    this.maxDepth = maxDepth;
  }

  /**
   * Scratch point holding the circle center, rewritten on every relate and relateAndCollect call;
   * workPoint is handed to the intersection routine as scratch.
   */
  private GeodesicPoint circleCenter = new GeodesicPoint();
  private GeodesicPoint workPoint = new GeodesicPoint();

  private ILcdPoint ellipseBoundaryPoint(Geometry2D ellipse) {
    GeodesicPoint point = new GeodesicPoint();
    // Returns a new point on the ellipse outline: the radius from ellipseRadiusAt at angle 0 is
    // converted to degrees of arc and walked from the center along bearing 90 minus the rotation
    // angle.
    double rEllipse = com.luciad.math.angle.AngleUtil.ellipseRadiusAt(ellipse.getA(), ellipse.getB(), 0);
    // point on the ellipse boundary, in the direction given by its rotation angle
    com.luciad.geodesy.SphericalGeodesy.destination(ellipse.getCenter(), rEllipse / earthRadius * (180.0 / Math.PI), 90 - ellipse.getRotAngle(), point);
    return point;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) {

    Geometry2D ellipse = (Geometry2D) shape1;
    ILcdShape circleAsShape = shape2;
    double ellipseMax = Math.max(ellipse.getA(), ellipse.getB());
    double radius = ((ILcdCircle) circleAsShape).getRadius();
    circleCenter.move2D(((ILcdCircle) circleAsShape).getCenter());

    // check the distance between the centers
    double distance = com.luciad.geodesy.SphericalGeodesy.distance(ellipse.getCenter(), circleCenter);
    if (distance > (ellipseMax + radius)) {
      // parts cant be intersecting
      return false;
    }

    // Codes 1, 17 and 33 call relate again with 65, which repeats the center-distance check and
    // then runs relateAndCollect without a buffer.
    switch (relation) {

    case 1:
      return circleAsShape.contains2D(ellipse.getCenter()) ||
          ellipse.contains2D(circleCenter) ||
          relate(shape1, shape2, 65);

    // Code 17 needs the circle center inside the ellipse, the sampled outline point outside the
    // circle, and no crossing found.
    case 17:
      return ellipse.contains2D(circleCenter) &&
          !circleAsShape.contains2D(ellipseBoundaryPoint(ellipse)) &&
          !relate(shape1, shape2, 65);

    case 33:
      return circleAsShape.contains2D(ellipseBoundaryPoint(ellipse)) &&
          !relate(shape1, shape2, 65);

    case 65:
      return relateAndCollect(ellipse, circleAsShape, null, true);

    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pTarget, boolean returnIfFound) {

    Geometry2D ellipse = (Geometry2D) shape1;
    ILcdShape circleAsShape = shape2;

    double radius = ((ILcdCircle) circleAsShape).getRadius();
    circleCenter.move2D(((ILcdCircle) circleAsShape).getCenter());
    // Unlike relate, this does no distance or bounds check; the circle is passed first and the
    // ellipse second.
    return EllipseEllipseIntersector.intersectsRegion(circleCenter, radius, radius, 0.0, 0.0, 360.0,
                                                      ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
                                                      earthRadius, tolerance, maxDepth, workPoint,
                                                      pTarget, returnIfFound);
  }
}
