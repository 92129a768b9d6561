/*
 * Relates an ellipse to a second shape handled as a circle, whose center and radius come from
 * getCircleRadius, and collects the points where their boundaries meet. relate rejects when the
 * centers are farther apart than the larger semi-axis plus the radius. It then combines center
 * containment, a test of one sample point of the ellipse, and the full boundary search in
 * relateAndCollect.
 */
package com.luciad.internal.arc;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseAreaIntersector2 extends AbstractIntersector {

  EllipseAreaIntersector2(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public EllipseAreaIntersector2(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  private GeodesicPoint center = new GeodesicPoint();
  private GeodesicPoint tmpResult = new GeodesicPoint();

  /**
   * Allocates a new point on each call. It places it at the ellipticalDistance2D of the semi-axes
   * at angle 0, along heading 90 minus the rotation angle, as the sample used by flags 17 and 33.
   */
  private ILcdPoint computeEllipsePoint(Geometry2D aGeometry2D) {
    GeodesicPoint res1 = new GeodesicPoint();
    double radius = TLcdCartesian.ellipticalDistance2D(aGeometry2D.getA(), aGeometry2D.getB(), 0.0);
    getEllipsoid().geodesicPoint(aGeometry2D.getCenter(), radius, 90.0 - aGeometry2D.getRotAngle(), res1);
    return res1;
  }

  @Override
  public boolean relate(ILcdShape aEllipse1, ILcdShape aEllipse2, int aRelateFlag) {
    Geometry2D ellipse1 = (Geometry2D) aEllipse1;
    ILcdShape ellipse2 = aEllipse2;
    double maxRadius = Math.max(ellipse1.getA(), ellipse1.getB());
    double radius = ShapeGeodesyUtil.getCircleRadius(ellipse2, getEllipsoid(), center);
    if (getEllipsoid().geodesicDistance(ellipse1.getCenter(), center) > maxRadius + radius) {
      return false;
    }
    switch (aRelateFlag) {
      case 1:
        // Either center inside the other shape, or any boundary crossing.
        return ellipse2.contains2D(ellipse1.getCenter())
               || ellipse1.contains2D(center)
               || relate(aEllipse1, aEllipse2, 65);
      case 17:
        // Holds when the circle center is inside ellipse1, the sample point is outside the circle,
        // and there is no crossing.
        return ellipse1.contains2D(center)
               && !ellipse2.contains2D(computeEllipsePoint(ellipse1))
               && !relate(aEllipse1, aEllipse2, 65);
      case 33:
        // Holds when the sample point is inside the circle and there is no crossing.
        return ellipse2.contains2D(computeEllipsePoint(ellipse1))
               && !relate(aEllipse1, aEllipse2, 65);
      case 65:
        return relateAndCollect(ellipse1, ellipse2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aEllipse1, ILcdShape aEllipse2, PointBuffer aBuffer, boolean aStopAtFirst) {
    Geometry2D ellipse1 = (Geometry2D) aEllipse1;
    double radius = ShapeGeodesyUtil.getCircleRadius(aEllipse2, getEllipsoid(), center);
    return EllipseEllipseUtil.collectIntersections(center, radius, radius, 0, 0, 360.0,
                                                   ellipse1.getCenter(), ellipse1.getA(), ellipse1.getB(), ellipse1.getRotAngle(), 0, 360.0,
                                                   getEllipsoid(), getTolerance(), getMaxStep(),
                                                   tmpResult, aBuffer, aStopAtFirst);
  }

}
