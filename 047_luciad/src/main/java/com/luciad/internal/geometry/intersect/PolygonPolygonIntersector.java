package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.RhumbUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * This class is responsible for finding the intersections between polygons.
 * Each edge of the first polygon is checked against the edges of the second polygon.
 *
 */
class PolygonPolygonIntersector extends IntersectionOperator {

  // temporary variables used to avoid constant re-allocation
  private final GeodesicPoint pointA;
  private final GeodesicPoint pointB;
  /**
   * Three scratch points, which intersectMixedSegments fills with up to three hits per edge pair.
   */
  private final ILcd2DEditablePoint[] pointBuffer;

  PolygonPolygonIntersector() {
    pointA = new GeodesicPoint();
    pointB = new GeodesicPoint();
    pointBuffer = new ILcd2DEditablePoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
  }

  @Override
  public boolean relate(ILcdShape aSourceShape, ILcdShape aTargetShape, int aPredicateCode) {
    switch (aPredicateCode) {
    case 1:
      return intersectsShape(aSourceShape, aTargetShape);
    case 17:
      return containsWithoutIntersection(aSourceShape, aTargetShape);
    case 33:
      return containsWithoutIntersection(aTargetShape, aSourceShape);
    case 65:
      return relateAndCollect(aSourceShape, aTargetShape, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    if (ShapeUtil.isRhumb(aSourceShape)) {
      if (ShapeUtil.isRhumb(aTargetShape)) {
        return collectCurvePairHits(aSourceShape, aTargetShape, aIntersectionPoints, aEarlyExit);
      } else {
        // The arguments are swapped so that the non-rhumb polygon always comes first and the rhumb
        // polygon second.
        return collectCurvePolygonHits(aTargetShape, aSourceShape, aIntersectionPoints, aEarlyExit);
      }
    } else if (ShapeUtil.isRhumb(aTargetShape)) {
      return collectCurvePolygonHits(aSourceShape, aTargetShape, aIntersectionPoints, aEarlyExit);
    } else {
      return collectPlanarPolygonHits(aSourceShape, aTargetShape, aIntersectionPoints, aEarlyExit);
    }
  }

  private boolean collectCurvePairHits(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    // Both shapes are RHUMB.

    // Intersect every edge of the source with every edge of the target.
    ILcdPolygon polygon1 = (ILcdPolygon) aSourceShape;
    ILcdPolygon polygon2 = (ILcdPolygon) aTargetShape;

    int count1 = polygon1.getPointCount();
    int count2 = polygon2.getPointCount();
    int intersectionCount;

    // Possibility for early exit.
    if (aEarlyExit) {
      for (int i = 0; i < count1; i++) {
        for (int j = 0; j < count2; j++) {
          // Early exit only needs a yes or no, so the cheaper test is used and no points are
          // computed.
          if (RhumbUtil.segmentsIntersect(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(j), polygon2.getPoint((j + 1) % count2))) {
            return true;
          }
        }
      }
      return false;
    }

    // No early exit: collect all intersection points.
    for (int i = 0; i < count1; i++) {
      for (int j = 0; j < count2; j++) {
        // Compute the intersection between both edges.
        intersectionCount = RhumbUtil.intersectSegments(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(j), polygon2.getPoint((j + 1) % count2), pointA, pointB);

        // The segments have intersected: add the intersection to the buffer.
        if (intersectionCount != 0) {
          // A count of -1 marks overlapping edges; pointA then holds one end of the overlap and
          // pointB the other.
          ArcHelper.addPoint(pointA, aIntersectionPoints);
        }

        // The segments overlap: add the other end of the overlapping segment to the buffer.
        if (intersectionCount == -1) {
          ArcHelper.addPoint(pointB, aIntersectionPoints);
        }
      }
    }

    // Only reached without early exit, so the buffer is assumed to be non-null here.
    return aIntersectionPoints.getPointCount() > 0;
  }

  private boolean collectCurvePolygonHits(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    // The target shape is a RHUMB and the source not.

    // Intersect every edge of the source with every edge of the target.
    ILcdPolygon polygon1 = (ILcdPolygon) aSourceShape;
    ILcdPolygon polygon2 = (ILcdPolygon) aTargetShape;

    int count1 = polygon1.getPointCount();
    int count2 = polygon2.getPointCount();
    int max;

    // Possibility for early exit.
    if (aEarlyExit) {
      for (int i = 0; i < count1; i++) {
        for (int k = 0; k < count2; k++) {
          // Compute the intersection between both edges.
          if (RhumbUtil.mixedSegmentsIntersect(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(k), polygon2.getPoint((k + 1) % count2))) {
            return true;
          }
        }
      }
      return false;
    }

    // No early exit: collect all intersection points.
    for (int i = 0; i < count1; i++) {
      for (int k = 0; k < count2; k++) {
        // Compute the intersection between both edges.
        max = RhumbUtil.intersectMixedSegments(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(k), polygon2.getPoint((k + 1) % count2), pointBuffer);

        for (int index = 0; index < max; index++) {
          ArcHelper.addPoint(pointBuffer[index], aIntersectionPoints);
        }

        // The edges overlap: add both ends of the overlapping part to the buffer.
        if (max == -1) {
          // For overlapping edges, max is -1, so the loop above adds nothing and the two ends are
          // added here.
          ArcHelper.addPoint(pointBuffer[0], aIntersectionPoints);
          ArcHelper.addPoint(pointBuffer[1], aIntersectionPoints);
        }
      }
    }

    // Only reached without early exit, so the buffer is assumed to be non-null here.
    return aIntersectionPoints.getPointCount() > 0;
  }

  private boolean collectPlanarPolygonHits(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    // Neither shape is a RHUMB.

    // Intersect every edge of the source with every edge of the target.
    ILcdPolygon polygon1 = (ILcdPolygon) aSourceShape;
    ILcdPolygon polygon2 = (ILcdPolygon) aTargetShape;

    int count1 = polygon1.getPointCount();
    int count2 = polygon2.getPointCount();
    int intersectionCount;

    // Possibility for early exit.
    if (aEarlyExit) {
      for (int i = 0; i < count1; i++) {
        for (int j = 0; j < count2; j++) {
          if (TLcdSphereUtil.intersects2DLS(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(j), polygon2.getPoint((j + 1) % count2))) {
            return true;
          }
        }
      }
      return false;
    }

    // No early exit: collect all intersection points.
    for (int i = 0; i < count1; i++) {
      for (int j = 0; j < count2; j++) {
        // Compute the intersection between both line segments.
        intersectionCount = SphereUtil.intersectSegments(polygon1.getPoint(i), polygon1.getPoint((i + 1) % count1), polygon2.getPoint(j), polygon2.getPoint((j + 1) % count2), pointA, pointB);

        // The segments have intersected: add the intersection to the buffer.
        if (intersectionCount != 0) {
          ArcHelper.addPoint(pointA, aIntersectionPoints);
        }

        // The segments overlap: add the other end of the overlapping segment to the buffer.
        if (intersectionCount == -1) {
          ArcHelper.addPoint(pointB, aIntersectionPoints);
        }
      }
    }
    // Only reached without early exit, so the buffer is assumed to be non-null here.
    return aIntersectionPoints.getPointCount() > 0;
  }

  private boolean intersectsShape(ILcdShape aSourceShape, ILcdShape aTargetShape) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    if (ShapeUtil.isRhumb(aSourceShape)) {
      // The source shape is a RHUMB.
      if (ShapeUtil.isRhumb(aTargetShape)) {
        if (collectCurvePairHits(aSourceShape, aTargetShape, null, true)) {
          return true;
        }
      } else {
        // The arguments are swapped so that the non-rhumb polygon comes first, as
        // collectCurvePolygonHits expects.
        if (collectCurvePolygonHits(aTargetShape, aSourceShape, null, true)) {
          return true;
        }
      }
    } else {
      // The source shape is not a RHUMB.
      if (ShapeUtil.isRhumb(aTargetShape)) {
        if (collectCurvePolygonHits(aSourceShape, aTargetShape, null, true)) {
          return true;
        }
      } else if (collectPlanarPolygonHits(aSourceShape, aTargetShape, null, true)) {
        return true;
      }
    }
    // The shape edges don't interact: the source may be contained in the target
    // or vice versa. Check if the first vertex of each polygon is inside the other polygon, without regards for the edges.
    ILcdPolygon polygon1 = (ILcdPolygon) aSourceShape;
    ILcdPolygon polygon2 = (ILcdPolygon) aTargetShape;
    // With no crossing edges, one polygon is either wholly inside the other or disjoint from it,
    // so testing one vertex of each settles it.
    return (polygon1.getPointCount() > 0 && aTargetShape.contains2D(polygon1.getPoint(0)))
           || (polygon2.getPointCount() > 0 && aSourceShape.contains2D(polygon2.getPoint(0)));
  }

  private boolean containsWithoutIntersection(ILcdShape aSourceShape, ILcdShape aTargetShape) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    if (ShapeUtil.isRhumb(aSourceShape)) {
      // The source shape is a RHUMB.
      if (ShapeUtil.isRhumb(aTargetShape)) {
        if (collectCurvePairHits(aSourceShape, aTargetShape, null, true)) {
          return false;
        }
      } else {
        // The arguments are swapped to match the parameter order of collectCurvePolygonHits; this
        // only decides whether a crossing exists.
        if (collectCurvePolygonHits(aTargetShape, aSourceShape, null, true)) {
          return false;
        }
      }
    } else {
      // The source shape is not a RHUMB.
      if (ShapeUtil.isRhumb(aTargetShape)) {
        if (collectCurvePolygonHits(aSourceShape, aTargetShape, null, true)) {
          return false;
        }
      } else if (collectPlanarPolygonHits(aSourceShape, aTargetShape, null, true)) {
        return false;
      }
    }

    // The shape edges don't interact: the target may be contained in the source.
    // Check if the first vertex of the target polygon is inside the source, without regards for the target edges.
    ILcdPolygon polygon = (ILcdPolygon) aTargetShape;
    // With no crossing, one vertex of the target inside the source puts the whole target inside;
    // an empty target is not contained.
    return polygon.getPointCount() > 0 && aSourceShape.contains2D(polygon.getPoint(0));
  }
}
