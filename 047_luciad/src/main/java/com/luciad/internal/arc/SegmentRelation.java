package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.SampledPathIntersection;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Implements computational geometry primitives.
 *
 * @exclude
 */
class SegmentRelation {

  /**
   * Tests the relation identified by {@code code} between the segment from {@code aPoint0}
   * to {@code aPoint1} and {@code aShape}.
   */
  static boolean intersectsByCode(ILcdPoint aPoint0, ILcdPoint aPoint1,
                                 ILcdShape aShape, ILcdPoint aCenter, double aRadius, Ellipsoid aEllipsoid, int code,
                                 double scale, double threshold, ILcd2DEditablePoint intersectionResult) {
    // The codes are used as given. Any unknown code returns false.
    switch (code) {
    // Code 65 is reused here for the case where both endpoints lie outside.
    case 1:
      // an endpoint lies inside the shape, or the segment crosses it
      return aShape.contains2D(aPoint0) || aShape.contains2D(aPoint1) ||
             SegmentRelation.intersectsByCode(aPoint0, aPoint1,
                                              aShape, aCenter,
                                              aRadius, aEllipsoid,
                                              65, scale, threshold, intersectionResult);
    case 17:
      return false;
    case 33:
      // both endpoints lie inside the shape
      return aShape.contains2D(aPoint0) && aShape.contains2D(aPoint1);
    case 65:
      boolean _contains0 = aShape.contains2D(aPoint0);
      boolean _contains1 = aShape.contains2D(aPoint1);

      // if both are contained, the segment does not cross the boundary
      if (_contains0 && _contains1) {
        return false;
      }

      // detect a "plain" circle intersection
      if (((_contains0 && !_contains1) || (!_contains0 && _contains1))) {
        // this method is not interested in the exact intersection point, so
        // we don't have to pass an intersection sink
        return true;
      }

      // if neither point was contained, there may still be a secant inside the circle,
      // detect this
      SampledPathIntersection.distanceToSegment(aPoint0, aPoint1, aCenter, aEllipsoid, scale, threshold, intersectionResult);

      return aShape.contains2D(intersectionResult);
    default:
      return false;
    }
  }

  static boolean intersectsCircle(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aCenter, double aRadius, Ellipsoid aEllipsoid, double aScale, double aMinDistance, ILcd2DEditablePoint aCv,
                                  ILcd2DEditablePoint anIntersectionResult, PointBuffer anIntersectSink, boolean aFirstIntersectionOnly) {
    // The circle is handled as an ellipse with equal axes, no rotation and a full 0..360 degree
    // sweep.
    return MeasureAccess.geodesicEllipseIntersects(aPoint0, aPoint1, aCenter, aRadius, aRadius, 0, 0, 360.0,
                                                   aEllipsoid, aScale, aMinDistance, aCv, anIntersectionResult,
                                                   anIntersectSink, aFirstIntersectionOnly);
  }

}
