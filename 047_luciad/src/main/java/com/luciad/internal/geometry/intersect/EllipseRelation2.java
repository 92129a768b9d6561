/*
 * Decides how a polygon (first argument) relates to an arc band (second argument) on a sphere of
 * the configured radius, and collects the points where their boundaries cross. relate first
 * rejects pairs whose bounds do not overlap. It then places the band's four corners with
 * GeodesyUtil and tests each one against the polygon. Type 65 is decided from those corners or,
 * failing that, edge by edge through SectorIntersector, and types 1, 17 and 33 each add a
 * recursive type-65 call. relateAndCollect passes every polygon edge to
 * SectorIntersector.intersectSector, which writes into the caller's PointBuffer.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.internal.shape.ShapeUtil;

/**
 * Calculates relations between an arc shape and an area shape on a sphere with a given radius.
 */
class EllipseRelation2 extends IntersectionOperator {

  /**
   * Scratch points handed to every SectorIntersector call from this instance, so calls on one
   * instance must not overlap.
   */
  private GeodesicPoint[] scratchEdges = new GeodesicPoint[] { new GeodesicPoint(), new GeodesicPoint(),
                                                               new GeodesicPoint() };
  private double radius = 1d;

  EllipseRelation2(double radius) {
    this.radius = radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public double getRadius() {
    return radius;
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    if (!RectangleRelation.boundsIntersect(shape1, shape2)) {
      return false;
    }

    ILcdPolygon arc = (ILcdPolygon) shape1;
    ILcdArcBand area = (ILcdArcBand) shape2;
    final int count = arc.getPointCount();
    MutablePoint2D point = new MutablePoint2D();
    area.corner2DEditablePointSFCT(3, point);

    // converts distances on the sphere to degrees
    final double rad = 57.29577951308232 / getRadius();
    // The four corners pair the minimum and maximum radius, as angles, with the first bearing and
    // with the second bearing, which is lower by the arc angle.
    final double phi1 = area.getMinRadius() * rad;
    final double phi2 = area.getMaxRadius() * rad;
    final double theta1 = 90.0 - area.getStartAngle();

    // test which corners of the area lie inside the arc shape
    GeodesyUtil.destinationPointSFCT(area.getCenter(), phi1, theta1, point);
    // Each containment test runs before the next destinationPointSFCT call overwrites the one
    // shared point object.
    boolean corner1Inside = arc.contains2D(point);
    GeodesyUtil.destinationPointSFCT(area.getCenter(), phi2, theta1, point);
    boolean corner2Inside = arc.contains2D(point);
    final double theta2 = 90.0 - area.getStartAngle() - area.getArcAngle();
    GeodesyUtil.destinationPointSFCT(area.getCenter(), phi1, theta2, point);
    boolean corner3Inside = arc.contains2D(point);
    GeodesyUtil.destinationPointSFCT(area.getCenter(), phi2, theta2, point);
    boolean corner4Inside = arc.contains2D(point);

    boolean allCornersInside = corner1Inside && corner2Inside && corner3Inside && corner4Inside;
    boolean anyCornerInside = corner1Inside || corner2Inside || corner3Inside || corner4Inside;

    switch (type) {
    case 1: {
      boolean r = anyCornerInside;
      // Stops at the first polygon vertex found inside the band; an empty polygon leaves r as the
      // corner result.
      for (int i = 0; (i < count) && !r; i++) {
        r = area.contains2D(arc.getPoint(i));
      }
      // Falls back to the type-65 boundary test, which recomputes all four corners.
      return r || relate(shape1, shape2, 65);
    }
    case 17:
      // True only when all four corners lie in the polygon and no boundary crossing is found.
      return allCornersInside && !relate(shape1, shape2, 65);
    case 33: {
      // all vertices shall be in the area to qualify
      boolean r = true;
      // An empty polygon keeps r true, so the result then rests on the type-65 test alone.
      for (int i = 0; (i < count) && r; i++) {
        r = area.contains2D(arc.getPoint(i));
      }
      return r && !relate(shape1, shape2, 65);
    }
    case 65: {
      // If some corners lie in the polygon and others do not, the boundaries must cross, so no
      // edge needs testing.
      boolean r = !allCornersInside && anyCornerInside;
      if (r) {
        return true;
      }

      // With a single vertex the closing edge runs from point 0 to itself; with none, no edge is
      // tested and the result is false.
      if (count > 0) {
        // the closing edge from the last to the first point
        r = SectorIntersector.relate(arc.getPoint(count - 1), arc.getPoint(0), area, getRadius(), scratchEdges, 65);
      }

      // Remaining edges run from vertex i-1 to vertex i, stopping at the first one
      // SectorIntersector reports.
      for (int i = 1; !r && (i < count); i++) {
        r = SectorIntersector.relate(arc.getPoint(i - 1), arc.getPoint(i), area, getRadius(), scratchEdges, 65);
      }

      return r;
    }
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape s1, ILcdShape s2, PointBuffer pointBuffer, boolean earlyTerminate)
      throws IllegalArgumentException {
    if (!RectangleRelation.boundsIntersect(s1, s2)) {
      return false;
    }

    boolean relation = false;
    ILcdPolygon arc = (ILcdPolygon) s1;
    ILcdArcBand area = (ILcdArcBand) s2;
    final int count = arc.getPointCount();
    final boolean rhumb = ShapeUtil.isRhumb(s1);

    // The modulo closes the ring: with 3 points the edges are 0-1, 1-2 and 2-0. Each edge gets the
    // rhumb flag taken from the polygon.
    for (int i = 0; i < count; i++) {
      relation = SectorIntersector.intersectSector(arc.getPoint(i), arc.getPoint((i + 1) % count), rhumb, area,
                                                   getRadius(), scratchEdges, pointBuffer, earlyTerminate);

      if (relation && earlyTerminate) {
        return true;
      }
    }

    // Without early termination the result depends only on whether the buffer holds points, so a
    // null buffer gives false.
    return ((pointBuffer != null) && (pointBuffer.getPointCount() > 0));
  }

}
