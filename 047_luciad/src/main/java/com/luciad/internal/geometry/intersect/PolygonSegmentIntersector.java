package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class is responsible for finding the intersections between polygons and segments.
 * Each edge of the polygon is checked against the segment, using {@link SegmentArcIntersector}.
 *
 */
class PolygonSegmentIntersector extends IntersectionOperator {

  double radius;
  private double stepSize = 5d; // step size for polygon approximations
  private double tolerance = 1e-6; // tolerance when looking for intersections on ellipse arcs

  /**
   * Scratch points shared by every call, so one instance must not be used by two threads at once.
   */
  private final ILcd2DEditablePoint pointA = new GeodesicPoint();
  private final ILcd2DEditablePoint pointB = new GeodesicPoint();

  public PolygonSegmentIntersector(double aRadius) {
    radius = aRadius;
  }

  public PolygonSegmentIntersector(double aRadius, double aTolerance, double aStepSize) {
    radius = aRadius;
    tolerance = aTolerance;
    stepSize = aStepSize;
  }

  @Override
  public boolean relate(ILcdShape aSourceShape, ILcdShape aTargetShape, int aPredicateCode) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    // Otherwise evaluate the results to see if there is intersection.
    // Check to see whether the first or last point of the segment lie inside the area.
    ILcdPolygon polygon = (ILcdPolygon) aSourceShape;
    ILcdCurve segment = (ILcdCurve) aTargetShape;

    boolean firstPointInside = polygon.contains2D(segment.getStartPoint());
    boolean lastPointInside = polygon.contains2D(segment.getEndPoint());

    switch (aPredicateCode) {
    case 1:
      // If either end point is inside, the segment and the polygon already share a point.
      if (firstPointInside || lastPointInside) {
        return true;
      }
      return relate(aSourceShape, aTargetShape, 65);

    case 17:
      // Both end points must be inside and the segment must not cross the boundary of the area.
      if (!firstPointInside || !lastPointInside) {
        return false;
      }
      // A segment with both ends inside can still leave and re-enter a non-convex polygon.
      return !relate(aSourceShape, aTargetShape, 65);

    case 33:
      // A segment has no interior, so it can never contain the polygon.
      return false;

    case 65:
      if ((firstPointInside && !lastPointInside)
          || (!firstPointInside && lastPointInside)) {
        return true;
      }
      return relateAndCollect(aSourceShape, aTargetShape, null, true);

    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {

    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      // The bounding boxes should intersect, or we'll have no interaction.
      return false;
    }

    // Intersect every edge of the shape with the segment.
    ILcdPolygon polygon = (ILcdPolygon) aSourceShape;
    ILcdCurve segment = (ILcdCurve) aTargetShape;

    int count = polygon.getPointCount();
    for (int i = 0; i < count; i++) {
      // The modulo closes the polygon with an edge from the last vertex back to vertex 0.
      int next = (i + 1) % count;
      // Compute the intersection between the polygon edge and the segment.
      if (SegmentArcIntersector.intersectSegment(polygon.getPoint(i), polygon.getPoint(next), segment, radius,
                                                 tolerance, stepSize, pointA, pointB, aIntersectionPoints, aEarlyExit)) {
        // Without early exit, the loop keeps going so that hits on every edge are collected.
        if (aEarlyExit) {
          return true;
        }
      }
    }

    return aIntersectionPoints != null && aIntersectionPoints.getPointCount() > 0;
  }
}
