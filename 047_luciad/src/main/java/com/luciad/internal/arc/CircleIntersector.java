/*
 * Relates a curve segment, treated as a geodesic arc, to a circle and collects their crossing
 * points. Both methods reduce the segment to an arc center, reach, length and sweep, and the
 * circle to a center and radius. Both shapes then go to EllipseEllipseUtil.collectIntersections as
 * ellipses with equal axes; relate adds a distance cut-off and endpoint containment tests around
 * that search.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class CircleIntersector extends AbstractIntersector {

  public CircleIntersector(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public CircleIntersector(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    setEllipsoid(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  private GeodesicPoint center = new GeodesicPoint();
  private GeodesicPoint tmpPoint = new GeodesicPoint();
  private GeodesicPoint tmpResult = new GeodesicPoint();
  private GeodesicPoint[] tmpPoints = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape aSegment, ILcdShape aCircle, int aRelateFlag) {
    if (!GeometryRelator.boundsInteract(aSegment, aCircle)) {
      return false;
    }
    ILcdCurve segment = (ILcdCurve) aSegment;
    ILcdShape circle = aCircle;
    double arcLength = ShapeGeodesyUtil.getArcLength(segment, getEllipsoid()); // can be negative
    // A negative arc length is wrapped into 0 to 360, so -45 becomes 315.
    if (arcLength < 0) {
      arcLength += 360.0;
    }
    double arcSweep = ShapeGeodesyUtil.getArcSweepAngle(segment, getEllipsoid());
    double reach = ShapeGeodesyUtil.getArcDistanceTo(segment, getEllipsoid(), tmpPoint);
    double radius = ShapeGeodesyUtil.getCircleRadius(circle, getEllipsoid(), center);
    // When the circle center is farther from the arc center than reach plus radius, the search is
    // skipped and the result is false for every flag.
    if (getEllipsoid().geodesicDistance(tmpPoint, center) > reach + radius) {
      return false;
    }
    boolean startContained = circle.contains2D(segment.getStartPoint());
    boolean endContained = circle.contains2D(segment.getEndPoint());
    switch (aRelateFlag) {
      case 1:
        // Either endpoint inside the circle is enough; otherwise the result falls back to the
        // crossing test.
        return startContained
               || endContained
               || relate(aSegment, aCircle, 65);
      case 17:
        return false;
      case 33:
        // Both endpoints must be inside, and the segment may not cross the circle boundary.
        return startContained
               && endContained
               && !relate(aSegment, aCircle, 65);
      case 65:
        // Exactly one endpoint inside means the segment crosses the boundary, so no search is
        // needed. Otherwise the search stops at its first hit and stores nothing.
        if (startContained && !endContained
            || !startContained && endContained) {
          return true;
        }
        return EllipseEllipseUtil.collectIntersections(center, radius, radius, 0, 0, 360.0, tmpPoint, reach, reach, 0, arcLength, arcSweep,
                                                       getEllipsoid(), getTolerance(), getMaxStep(), tmpResult, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSegment, ILcdShape aCircle, PointBuffer aBuffer, boolean aStopAtFirst) {
    if (!GeometryRelator.boundsInteract(aSegment, aCircle)) {
      return false;
    }
    ILcdCurve segment = (ILcdCurve) aSegment;
    double arcLength = ShapeGeodesyUtil.getArcLength(segment, getEllipsoid());
    double arcSweep = ShapeGeodesyUtil.getArcSweepAngle(segment, getEllipsoid());
    double reach = ShapeGeodesyUtil.getArcDistanceTo(segment, getEllipsoid(), tmpPoint);
    double radius = ShapeGeodesyUtil.getCircleRadius(aCircle, getEllipsoid(), center);
    return EllipseEllipseUtil.collectIntersections(center, radius, radius, 0, 0, 360.0, tmpPoint, reach, reach, 0, arcLength, arcSweep,
                                                   getEllipsoid(), getTolerance(), getMaxStep(), tmpResult, aBuffer, aStopAtFirst);
  }

}
