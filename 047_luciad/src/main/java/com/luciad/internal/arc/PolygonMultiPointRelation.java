/*
 * Decides how a polygon relates to a set of points, and collects the points that lie on the
 * polygon's boundary. relate first rejects pairs whose bounds do not interact. For code 1 it tests
 * whether at least one point falls inside the polygon, for code 17 whether every point does, and
 * every other code gives false. relateAndCollect walks each polygon edge, closing the ring from
 * the last vertex back to the first, and tests every point against that edge on the ellipsoid set
 * at construction.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicSegments;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.MultiPointShape;
import com.luciad.shape.ILcdShape;

/**
 * Polygon to multi-point relations.
 */
class PolygonMultiPointRelation extends AbstractIntersector {
  public PolygonMultiPointRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolygonMultiPointRelation(Ellipsoid e, double maxPlanarLength, double maxAngularLength) {
    setEllipsoid(e);
    setSceneSpan(maxPlanarLength);
    setMaxSegmentArc(maxAngularLength);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    if (!GeometryRelator.boundsInteract(shape1, shape2)) {
      return false;
    }

    ILcdPolygon s1 = (ILcdPolygon) shape1;
    MultiPointShape s2 = (MultiPointShape) shape2;

    s1.getPointCount();
    int v2 = s2.getPointCount();

    switch (relate) {
    case 1: {
      // True if any point of the multipoint lies in the polygon.
      boolean b = false;
      // The !b guard stops at the first contained point; with zero points the loop never runs and
      // the result stays false.
      for (int i = 0; !b && i < v2; i++) {
        b = shape1.contains2D(s2.getPoint(i));
      }
      return b;
    }
    case 17: {
      // True if all points of the multipoint lie in the polygon.
      boolean b = true;
      // Stops at the first point outside; an empty point set leaves b true, so code 17 answers
      // true whenever the bounds interact.
      for (int i = 0; b && i < v2; i++) {
        b = shape1.contains2D(s2.getPoint(i));
      }
      return b;
    }
    case 33:
      return false;
    case 65:
      return false;
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) {
    if (!GeometryRelator.boundsInteract(ar, shape)) {
      return false;
    }

    ILcdPolygon areaShape = (ILcdPolygon) ar;
    MultiPointShape thisOut = (MultiPointShape) shape;

    int v = areaShape.getPointCount();
    int vThis = thisOut.getPointCount();

    for (int i = 0; i < v; i++) {
      // Every multipoint point is tested against the edges.
      for (int k = 0; k < vThis; k++) {
        // The modulo closes the ring: with v = 4, edge i = 3 runs from vertex 3 back to vertex 0.
        int ip1 = (i + 1) % v;
        if (GeodesicSegments.containsPoint(getEllipsoid(), areaShape.getPoint(i), areaShape.getPoint(ip1), thisOut.getPoint(k))) {
          // With firstOnly the buffer is never touched before returning, so it may be null on that
          // path.
          if (firstOnly) {
            return true;
          }
          // A point on the vertex shared by two edges matches both of them, so it reaches this
          // call twice.
          ShapeGeodesyUtil.addUniquePoint(thisOut.getPoint(k), intersect);
        }
      }
    }

    // The result counts everything in the buffer, including points it already held before this
    // call.
    return intersect != null && intersect.getPointCount() > 0;
  }
}
