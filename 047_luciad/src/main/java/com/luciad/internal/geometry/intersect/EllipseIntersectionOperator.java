package com.luciad.internal.geometry.intersect;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Calculates the geodetic intersection between two ellipses (or circles).
 * Note that this will always calculate the intersection between the boundaries of the ellipses,
 * even if a shape is contained completely in the other.
 */
class EllipseIntersectionOperator
    extends IntersectionOperator {
  /**
   * Reused as the intersector's scratch point on every call, so one instance must not be shared
   * between threads.
   */
  private GeodesicPoint scratch = new GeodesicPoint();
  double radius; // the earth's radius
  private double maxDeviation = 5;
  private double tolerance = 1e-6;

  EllipseIntersectionOperator(double radius) {
    this.radius = radius;
  }

  public EllipseIntersectionOperator(double radius, double tolerance, double maxDeviation) {
    this.radius = radius;
    this.tolerance = tolerance;
    this.maxDeviation = maxDeviation;
  }

  private ILcdPoint toBoundary(Geometry2D ellipse) {
    GeodesicPoint p = new GeodesicPoint();
    // Boundary radius at angle 0 converted from the unit of radius to degrees of arc, e.g. 100 km
    // on a 6371 km sphere gives about 0.9 degrees.
    double rdeg = EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), 0) / radius * 57.29577951308232;
    // The ellipse angle is measured counter-clockwise from east while destinationPoint takes an
    // azimuth from north, hence 90 minus the rotation.
    TLcdSphereUtil.greatCirclePointSFCT(ellipse.getCenter(), rdeg, 90 - ellipse.getRotAngle(), p);
    return p;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) {
    Geometry2D e1 = (Geometry2D) shape1;
    Geometry2D e2 = (Geometry2D) shape2;

    // The larger semi-axis bounds each ellipse, so centers further apart than the two bounds added
    // together cannot meet.
    double rad1 = Math.max(e1.getA(), e1.getB());
    double rad2 = Math.max(e2.getA(), e2.getB());
    if (TLcdSphereUtil.greatCircleDistance(e1.getCenter(), e2.getCenter()) > (rad1 + rad2) / radius * 57.29577951308232) {
      return false; // no way they could overlap
    }

    // relation codes: 1 overlaps, 17 contains, 33 within, 65 intersects
    switch (relation) {
      case 1:
        // first handle the containing case ->
        // then handle intersections
        return e2.contains2D(e1.getCenter()) || e1.contains2D(e2.getCenter()) || relate(shape1, shape2, 65);
      case 17:
        // One boundary point inside with no crossing means the whole boundary of e2 lies inside
        // e1.
        return e1.contains2D(toBoundary(e2)) && !relate(shape1, shape2, 65);
      case 33:
        return e2.contains2D(toBoundary(e1)) && !relate(shape1, shape2, 65);
      case 65:
        // Passing a null buffer with stopAtFirst true only asks whether a crossing exists.
        return relateAndCollect(e1, e2, null, true);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer r, boolean stopAtFirst) {
    Geometry2D e1 = (Geometry2D) shape1;
    Geometry2D e2 = (Geometry2D) shape2;
    return EllipseEllipseIntersector.intersectsRegion(
        // all 360 degrees for the outside too:
        e1.getCenter(), e1.getA(), e1.getB(), e1.getRotAngle(), 0, 360,
        e2.getCenter(), e2.getA(), e2.getB(), e2.getRotAngle(), 0, 360,
        radius, tolerance, maxDeviation, scratch, r, stopAtFirst);
  }
}
