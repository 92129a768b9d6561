/*
 * Relates a circular arc (first shape, read as an ILcdCurve through ArcHelper) with an ellipse
 * (second shape, a Geometry2D). Both methods start with a bounding-box test and read the arc's
 * start angle, span, center and radius, with the center stored in the pointA field. relate adds a
 * center-distance rejection and endpoint containment, and for code 65 calls
 * EllipseEllipseIntersector.intersectsSubdivided. relateAndCollect calls intersectsRegion to
 * gather crossing points. The pointA, pointB and workPoints fields are scratch storage shared by
 * all calls on an instance.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class LineEllipseIntersector extends IntersectionOperator {

  private TLcdEllipsoid geodesyFrame;
  double earthRadius;
  private double maxDepth = 5.0;
  private double tolerance = 1e-6;

  public LineEllipseIntersector(double earthRadius) {
    this.earthRadius = earthRadius;
    this.geodesyFrame = ArcHelper.createEllipsoid(earthRadius);
  }

  public LineEllipseIntersector(double earthRadius,
                                double tolerance,
                                double maxDepth) {
    this.earthRadius = earthRadius;
    this.tolerance = tolerance;
    this.maxDepth = maxDepth;
    this.geodesyFrame = ArcHelper.createEllipsoid(earthRadius);
  }

  private GeodesicPoint pointA = new GeodesicPoint();
  private GeodesicPoint pointB = new GeodesicPoint();
  /**
   * Four scratch points handed to intersectsSubdivided in relate.
   */
  private GeodesicPoint[] workPoints = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(),
                                                           new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdCurve anyShape1 = (ILcdCurve) shape1;
    Geometry2D ellipse = (Geometry2D) shape2;

    double sferStartA = ArcHelper.startAngle(anyShape1, geodesyFrame);
    double sferSpanA = ArcHelper.arcAngle(anyShape1, geodesyFrame);
    double rA = ArcHelper.centerAndRadius(anyShape1, geodesyFrame, pointA);

    // simple rejection on the distance between the centers
    double bigSemiAxis = Math.max(ellipse.getA(), ellipse.getB());
    // The whole circle carrying the arc is tested: centers farther apart than its radius plus the
    // larger semi-axis cannot meet, with the distance measured as a geodesic distance on
    // geodesyFrame.
    double distance = geodesyFrame.geodesicDistance(pointA, ellipse.getCenter());
    if (distance > (rA + bigSemiAxis)) {
      return false;
    }
    // Endpoint containment is computed once and reused by the relation codes below.
    boolean startPointContained = ellipse.contains2D(anyShape1.getStartPoint());
    boolean endPointContained = ellipse.contains2D(anyShape1.getEndPoint());

    // Code 17 always gives false; codes 1 and 33 call relate again with 65, which redoes the
    // bounds, arc and distance work.
    switch (relation) {
    case 1:
      return startPointContained || endPointContained || relate(shape1, shape2, 65);
    case 33:
      return startPointContained && endPointContained && !relate(shape1, shape2, 65);
    case 17:
      return false;
    case 65:

      // Exactly one endpoint inside the ellipse means the arc passes from inside to outside and so
      // crosses the outline, which is decided without the subdivision search.
      if (startPointContained && !endPointContained || !startPointContained && endPointContained) {
        return true;
      } else {
        int nFound = 0;
        // Otherwise the arc is treated as an ellipse with both semi-axes rA and rotation 0,
        // limited to its start angle and span, and tested against the full ellipse.
        return EllipseEllipseIntersector.intersectsSubdivided(pointA, rA, rA,
                                                              0.0, sferStartA, sferSpanA,
                                                              ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
                                                              earthRadius, tolerance, maxDepth,
                                                              workPoints);
      }

    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pTarget, boolean returnIfFound) {

    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdCurve anyShape1 = (ILcdCurve) shape1;
    Geometry2D ellipse = (Geometry2D) shape2;

    double sferStartA = ArcHelper.startAngle(anyShape1, geodesyFrame);
    double sferSpanA = ArcHelper.arcAngle(anyShape1, geodesyFrame);
    double rA = ArcHelper.centerAndRadius(anyShape1, geodesyFrame, pointA);

    // The ellipse goes first with a full span and the arc second with its own span; pointB serves
    // as scratch, and the routine's result is returned directly.
    return EllipseEllipseIntersector.intersectsRegion(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
                                                      pointA, rA, rA, 0.0, sferStartA, sferSpanA,
                                                      earthRadius, tolerance, maxDepth,
                                                      pointB, pTarget, returnIfFound);
  }
}
