/*
 * Relates a curve segment, treated as a geodesic arc, to an ellipse and collects their crossing
 * points. The segment is reduced to an arc center, written into center, plus reach, length and
 * sweep. relate cuts off by bounds and by center distance, then uses endpoint containment and
 * EllipseEllipseUtil.intersectsArc. relateAndCollect passes both shapes to collectIntersections.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class EllipseIntersector extends AbstractIntersector {

  public EllipseIntersector(Ellipsoid aMapEllipsoid) {
    setEllipsoid(aMapEllipsoid);
  }

  public EllipseIntersector(Ellipsoid aMapEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aMapEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  private GeodesicPoint center = new GeodesicPoint();
  private GeodesicPoint tmpResult = new GeodesicPoint();
  /**
   * Four scratch points that intersectsArc receives as its output array.
   */
  private GeodesicPoint[] tmpPoints = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape aSegment, ILcdShape aEllipse, int aRelateFlag) {
    if (!GeometryRelator.boundsInteract(aSegment, aEllipse)) {
      return false;
    }
    ILcdCurve segment = (ILcdCurve) aSegment;
    Geometry2D ellipse = (Geometry2D) aEllipse;
    double arcLength = ShapeGeodesyUtil.getArcLength(segment, getEllipsoid());
    double arcSweep = ShapeGeodesyUtil.getArcSweepAngle(segment, getEllipsoid());
    double reach = ShapeGeodesyUtil.getArcDistanceTo(segment, getEllipsoid(), center);
    double maxRadius = Math.max(ellipse.getA(), ellipse.getB());
    // Rejects when the ellipse center is farther from the arc center than reach plus the larger
    // semi-axis, before any containment test runs.
    if (getEllipsoid().geodesicDistance(center, ellipse.getCenter()) > reach + maxRadius) {
      return false;
    }
    boolean startContained = ellipse.contains2D(segment.getStartPoint());
    boolean endContained = ellipse.contains2D(segment.getEndPoint());
    switch (aRelateFlag) {
      case 1:
        // Either endpoint inside the ellipse, or else any boundary crossing.
        return startContained
               || endContained
               || relate(aSegment, aEllipse, 65);
      case 17:
        return false;
      case 33:
        // Both endpoints must be inside, and the arc may not cross the ellipse boundary.
        return startContained
               && endContained
               && !relate(aSegment, aEllipse, 65);
      case 65:
        // One endpoint in and one out means a crossing. Otherwise intersectsArc searches the arc
        // against the whole ellipse and reports only whether a hit exists.
        if (startContained && !endContained || !startContained && endContained) {
          return true;//obvious case
        }
        int solutions = 0;
        return EllipseEllipseUtil.intersectsArc(center, reach, reach, 0, arcLength, arcSweep, ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360.0, getEllipsoid(), getTolerance(), getMaxStep(), tmpPoints);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSegment, ILcdShape aEllipse, PointBuffer aBuffer, boolean aStopAtFirst) {
    if (!GeometryRelator.boundsInteract(aSegment, aEllipse)) {
      return false;
    }
    ILcdCurve segment = (ILcdCurve) aSegment;
    Geometry2D ellipse = (Geometry2D) aEllipse;
    double arcLength = ShapeGeodesyUtil.getArcLength(segment, getEllipsoid());
    double arcSweep = ShapeGeodesyUtil.getArcSweepAngle(segment, getEllipsoid());
    double reach = ShapeGeodesyUtil.getArcDistanceTo(segment, getEllipsoid(), center);
    return EllipseEllipseUtil.collectIntersections(ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360.0,
                                                   center, reach, reach, 0, arcLength, arcSweep,
                                                   getEllipsoid(), getTolerance(), getMaxStep(),
                                                   tmpResult, aBuffer, aStopAtFirst);
  }

}
