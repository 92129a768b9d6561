package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.arc.SphericalEllipseOverlap;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Provides the intersection computation between polygons and ellipses.
 *
 * Note that the actual computation between the edges and the ellipse are done by the {@link ArcSegmentIntersector}
 * class, or by {@link SphericalEllipseOverlap} for RHUMB polygons.
 * These methods take two points describing an edge of the polygon.
 *
 */
class PolygonEllipseIntersector extends IntersectionOperator {

  double radius;
  private double stepSize;
  private double tolerance;

  // temporary variables used to avoid constant re-allocation
  private GeodesicPoint pointA;
  private GeodesicPoint pointB;

  PolygonEllipseIntersector(double aRadius) {
    pointA = new GeodesicPoint();
    pointB = new GeodesicPoint();
    // This constructor uses a step size of 1, while the other intersectors default to 5.
    stepSize = 1d;
    tolerance = 1e-6;
    radius = aRadius;
  }

  public PolygonEllipseIntersector(double aRadius, double aTolerance, double aStepSize) {
    pointA = new GeodesicPoint();
    pointB = new GeodesicPoint();
    stepSize = aStepSize;
    tolerance = aTolerance;
    radius = aRadius;
  }

  @Override
  public boolean relate(ILcdShape aSourceShape, ILcdShape aTargetShape, int aPredicateCode) {
    // The bounding boxes should intersect, or we'll have no interaction.
    if (!RectangleRelation.boundsIntersect(aSourceShape, aTargetShape)) {
      return false;
    }

    ILcdPolygon polygonShape = (ILcdPolygon) aSourceShape;
    Geometry2D ellipse = (Geometry2D) aTargetShape;

    int count = polygonShape.getPointCount();

    switch (aPredicateCode) {
    case 1:
      return relate(aSourceShape, aTargetShape, 65)
             || relate(aSourceShape, aTargetShape, 33)
             || polygonShape.contains2D(ellipse.getCenter());

    case 17:
      return !relate(aSourceShape, aTargetShape, 65)
             && !relate(aSourceShape, aTargetShape, 33)
             && polygonShape.contains2D(ellipse.getCenter());

    case 33: {
      // All vertices of the polygon must lie inside the ellipse.
      int i = 0;
      boolean inside = true;
      // Stops at the first vertex outside the ellipse; an empty polygon counts as inside.
      while (i < count && inside) {
        inside = ellipse.contains2D(polygonShape.getPoint(i));
        ++i;
      }
      return inside;
    }

    case 65:
      boolean crosses = false;

      // Iterate over the edges, starting with the closing edge, and test them against the ellipse.
      if (count > 0) {
        // The closing edge from the last vertex to vertex 0 is tested first; the loop below covers
        // the remaining edges in order.
        crosses = ArcSegmentIntersector.testArcPredicate(polygonShape.getPoint(count - 1), polygonShape.getPoint(0), ellipse, radius, 65, tolerance, stepSize, pointA);
      }

      int idx = 1;
      // Stops at the first crossing edge; a polygon with one vertex only tests its degenerate
      // closing edge.
      while (!crosses && idx < count) {
        crosses = ArcSegmentIntersector.testArcPredicate(polygonShape.getPoint(idx - 1), polygonShape.getPoint(idx), ellipse, radius, 65, tolerance, stepSize, pointA);
        ++idx;
      }
      return crosses;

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

    ILcdPolygon polygonShape = (ILcdPolygon) aSourceShape;
    Geometry2D ellipse = (Geometry2D) aTargetShape;
    boolean rhumb = ShapeUtil.isRhumb(aSourceShape);

    int count = polygonShape.getPointCount();
    for (int i = 0; i < count; i++) {
      // Compute the intersection between the polygon edge and the ellipse.

      boolean intersected = rhumb ? SphericalEllipseOverlap.sphericalEllipseIntersects(polygonShape.getPoint(i), polygonShape.getPoint((i + 1) % count), ellipse.getCenter(), ellipse.getA(), ellipse.getB(),
                                                                                       ellipse.getRotAngle(), 0.0, 360.0, ArcHelper.toAngularStep(radius), tolerance,
                                                                                       stepSize, pointA, pointB, aIntersectionPoints, aEarlyExit)
                                  : ArcSegmentIntersector.intersectArc(polygonShape.getPoint(i), polygonShape.getPoint((i + 1) % count), ellipse, radius, tolerance, stepSize, pointA, pointB, aIntersectionPoints, aEarlyExit);

      if (intersected && aEarlyExit) {
        return true;
      }
    }

    return aIntersectionPoints != null && aIntersectionPoints.getPointCount() > 0;
  }
}
