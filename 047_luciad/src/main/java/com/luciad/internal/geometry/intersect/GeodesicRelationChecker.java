/*
 * Relates a polygon, given as the first shape, to an elliptical arc, given as the second, on a
 * sphere of configurable radius. relate first rejects pairs whose bounds do not meet. It then
 * places the arc's two end points on the ellipse and checks whether the polygon contains each one.
 * Cases that need a boundary test fall through to relateAndCollect, which walks every polygon edge
 * and runs a per-edge ellipse intersection. The work points are instance fields reused on each
 * call, so one instance must not serve concurrent calls.
 */
package com.luciad.internal.geometry.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class GeodesicRelationChecker extends IntersectionOperator {

  private GeodesicPoint workPointA = new GeodesicPoint();
  private GeodesicPoint workPointB = new GeodesicPoint();

  private double radius = 1.0;

  public void setRadius(double aRadius) {
    this.radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Indexes 0 and 1 receive the arc's start and end points computed in relate.
   */
  private GeodesicPoint[] workPoints = {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  private double maxStep = 5.0;

  public final void setMaxStep(double aMaxStep) {
    this.maxStep = aMaxStep;
  }

  public final double getMaxStep() {
    return maxStep;
  }

  private double tolerance = 1.0E-6;

  public final void setTolerance(double aTolerance) {
    this.tolerance = aTolerance;
  }

  public final double getTolerance() {
    return tolerance;
  }

  GeodesicRelationChecker(double aRadius) {
    radius = aRadius;
  }

  @Override
  public boolean relate(ILcdShape first, ILcdShape second, int relationType) {
    // First do a quick rectangle rough test.
    if (!RectangleRelation.boundsIntersect(first, second)) {
      return false;
    }

    // Both casts are unchecked: the first shape must be an ILcdPolygon and the second an ILcdArc,
    // or a ClassCastException is thrown.
    ILcdPolygon arc = (ILcdPolygon) first;
    ILcdArc ellipse = (ILcdArc) second;
    GeodesicPoint arcStart = workPoints[0];
    GeodesicPoint arcEnd = workPoints[1];

    final int arcPts = arc.getPointCount();
    final double ellipseRot = ellipse.getRotAngle();
    double keyAngle = ellipse.getStartAngle();
    // This is the center-to-ellipse distance at the start angle, measured relative to the rotation
    // angle. Multiplying by degrees per radian and dividing by the sphere radius gives the angular
    // distance in degrees that destinationPoint takes. The term 90 minus the angle turns the arc
    // angle into a bearing, so a start angle of 0 gives bearing 90.
    double keyDist = TLcdCartesian.ellipticalDistance2D(ellipse.getA(), ellipse.getB(), keyAngle - ellipseRot);
    // Point on the ellipse at the start angle of the arc.
    GeodesyUtil.destinationPoint(ellipse.getCenter(), keyDist * 57.29577951308232 / getRadius(), 90 - ellipse.getStartAngle(), workPoints[0]);

    // Point on the ellipse at the end angle of the arc.
    keyAngle = ellipse.getStartAngle() + ellipse.getArcAngle();
    // The end angle is the start plus the extent: start 30 and extent 90 give 120, and so bearing
    // 90 - 120 = -30.
    keyDist = TLcdCartesian.ellipticalDistance2D(ellipse.getA(), ellipse.getB(), keyAngle - ellipseRot);
    GeodesyUtil.destinationPoint(ellipse.getCenter(), keyDist * 57.29577951308232 / getRadius(),
                                 90 - ellipse.getStartAngle() - ellipse.getArcAngle(), workPoints[1]);

    final boolean startIsIn = (GeodesyUtil.containsPoint(arc, arcStart));
    final boolean endIsIn = (GeodesyUtil.containsPoint(arc, arcEnd));
    switch (relationType) {
    case 1:
      // The recursive call repeats the bounds test and recomputes both end points before it
      // evaluates code 65.
      return (startIsIn || endIsIn || this.relate(first, second, 65));
    case 17:
      // Code 17 needs both arc end points inside the polygon and no boundary crossing found by
      // code 65.
      return startIsIn && endIsIn && !this.relate(first, second, 65);
    case 33:
      return false;
    case 65:
      // If at least one point is in and at least one point is out.
      if ((startIsIn && !endIsIn) || (!startIsIn && endIsIn)) {
        return true;
      } else {
        // If both points are in, or both points are out, delegate to the segment by segment relation.
        return relateAndCollect(first, second, null, true);
      }
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape first, ILcdShape second, PointBuffer outCollector, boolean onlyBoolean) throws IllegalArgumentException {
    // First do a quick rectangle rough test.
    if (!RectangleRelation.boundsIntersect(first, second)) {
      return false;
    }
    ILcdPolygon arc = (ILcdPolygon) first;
    ILcdArc ellipse = (ILcdArc) second;

    int arcPts = arc.getPointCount();
    boolean aGeodesic = ShapeUtil.isRhumb(first);
    // The expression (i + 1) % arcPts wraps the last index to 0, so the closing edge is tested
    // too. A polygon with no points skips the loop.
    for (int i = 0; i < arcPts; i++) {
      boolean crossing;
      if (aGeodesic) {
        // When ShapeUtil.isRhumb reports true, the spherical overlap routine runs with an
        // ellipsoid built from the radius. Otherwise the boundary intersector is limited to the
        // arc's start angle and extent.
        crossing = !SphericalEllipseOverlap.intersectsEllipse(arc.getPoint(i), arc.getPoint((i + 1) % arcPts),
                                                              ellipse, ArcHelper.createPoint(getRadius()), getTolerance(), getMaxStep(),
                                                              workPointA, workPointB, outCollector, onlyBoolean);
      } else {
        crossing = !EllipseBoundaryIntersector.intersectBoundaries(arc.getPoint(i), arc.getPoint((i + 1) % arcPts),
                                                                   ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                                   ellipse.getStartAngle(), ellipse.getArcAngle(),
                                                                   getRadius(), getTolerance(), getMaxStep(), workPointA, workPointB, outCollector, onlyBoolean);
      }
      // crossing holds the negated routine result, so !crossing means this edge reported an
      // intersection. In boolean mode the first such edge ends the search.
      if (!crossing) {
        if (onlyBoolean) {
          return true;
        }
      }
    }
    // In collecting mode the answer is whether any point was gathered. A null collector therefore
    // yields false here.
    return outCollector != null && outCollector.getPointCount() > 0;
  }
}
