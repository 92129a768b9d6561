/*
 * Relates a polyline op1 to a point set op2 by testing each point against the geodesic segments
 * between consecutive polyline points, after a bounding-box rejection. Code 17 requires every
 * point to lie on some segment and code 1 requires any one point to; codes 33 and 65 give false.
 * Segments are always tested as geodesics.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

/**
 * Provides relations between a polyline and a set of points.
 */
class PolylinePointRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    if (!RectangleRelation.boundsIntersect(op1, op2)) {
      return false;
    }
    Ellipse2D2 polyline = (Ellipse2D2) op1;
    Polygon2 multiPoint = (Polygon2) op2;
    final int polyLinePointCount = polyline.getPointCount();
    final int multiPointPointCount = multiPoint.getPointCount();

    switch (relate) {
      case 17: {
        // Fewer than two points means there is no segment; without this return, an empty point set
        // would still yield true.
        if (polyline.getPointCount() <= 1) {
          return false;
        }
        boolean contains = true;
        int pointIndex2 = 0;
        while (contains && pointIndex2 < multiPointPointCount) {
          boolean found = false;
          int pointIndex1 = 1;
          while (!found && pointIndex1 < polyLinePointCount) {
            found = GeodesyUtil.isOnGeodesicSegment(polyline.getPoint(pointIndex1 - 1), polyline.getPoint(pointIndex1), multiPoint.getPoint(pointIndex2));
            pointIndex1++;
          }
          // A point that lies on no segment ends the outer loop with false; for points P and Q
          // where only P lies on the line, the result is false.
          contains = found;
          pointIndex2++;
        }

        return contains;
      }

      case 33:
        return false;

      case 1: {
        boolean intersects = false;
        int pointIndex2 = 0;
        while (!intersects && pointIndex2 < multiPointPointCount) {
          int pointIndex1 = 1;
          // A polyline with fewer than two points never enters this loop, so the result stays
          // false.
          while (!intersects && pointIndex1 < polyLinePointCount) {
            intersects = GeodesyUtil.isOnGeodesicSegment(polyline.getPoint(pointIndex1 - 1), polyline.getPoint(pointIndex1), multiPoint.getPoint(pointIndex2));
            pointIndex1++;
          }
          pointIndex2++;
        }

        return intersects;
      }

      case 65:
        return false;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    return false;
  }
}
