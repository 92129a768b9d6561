package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * @exclude
 */
class EllipseRelation3 {

  // assess a segment to ellipse intersection in parts

  static boolean intersectsByCode(ILcdPoint aPoint0, ILcdPoint aPoint1,
                                 Geometry2D aGeometry, Ellipsoid aEllipsoid, int code, double scale, double threshold,
                                 ILcd2DEditablePoint intersectionResult) {
    // The codes mirror SegmentRelation.intersectsByCode. Any unknown code returns false.
    switch (code) {
    case 1:
      // an endpoint lies inside the ellipse, or the segment crosses it
      return aGeometry.contains2D(aPoint0) || aGeometry.contains2D(aPoint1) ||
             intersectsByCode(aPoint0, aPoint1,
                              aGeometry, aEllipsoid,
                              65, scale, threshold,
                              intersectionResult);
    case 17:
      return false;
    case 33:
      // both endpoints lie inside the ellipse
      return aGeometry.contains2D(aPoint0) && aGeometry.contains2D(aPoint1);
    case 65:
      boolean _contains0 = aGeometry.contains2D(aPoint0);
      boolean _contains1 = aGeometry.contains2D(aPoint1);

      // if both are contained, the segment does not cross the boundary
      if (_contains0 && _contains1) {
        return false;
      }

      // detect a "plain" ellipse intersection
      if (((_contains0 && !_contains1) || (!_contains0 && _contains1))) {
        // this method is not interested in the exact intersection point, so
        // we don't have to pass an intersection sink
        return true;
      }

      // if neither point was contained, there may still be a secant inside the ellipse,
      // detect this
      return ShapeGeodesyUtil.findMinimumEllipsoidalDistance(aPoint0, aPoint1, aGeometry.getCenter(),
                                                             aGeometry.getA(), aGeometry.getB(), aGeometry.getRotAngle(), aEllipsoid, scale,
                                                             threshold, intersectionResult) <= 1.0;
    default:
      return false;
    }
  }

  static boolean intersectsEllipse(ILcdPoint aPoint0, ILcdPoint aPoint1, Geometry2D aGeometry,
                                   Ellipsoid aEllipsoid, double aScale, double aMinDistance,
                                   ILcd2DEditablePoint aCr,
                                   ILcd2DEditablePoint anIntersectionResult, PointBuffer anIntersectSink, boolean aFirstIntersectionOnly) {
    // The full 0..360 degree sweep treats the entire ellipse outline as the boundary.
    return MeasureAccess.geodesicEllipseIntersects(aPoint0, aPoint1,
                                                   aGeometry.getCenter(),
                                                   aGeometry.getA(), aGeometry.getB(), aGeometry.getRotAngle(),
                                                   0, 360.0, aEllipsoid, aScale, aMinDistance, aCr,
                                                   anIntersectionResult, anIntersectSink, aFirstIntersectionOnly);
  }

}
