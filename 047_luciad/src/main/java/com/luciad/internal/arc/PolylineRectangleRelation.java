/*
 * Relates a polyline to an axis-aligned rectangle given as bounds. relate rejects pairs whose
 * bounds do not interact and also rejects empty polylines, for every code. Codes 1 and 33 combine
 * vertex containment with the code 65 edge test. Code 17 holds only for a rectangle of zero width
 * and height whose corner lies on the polyline. Edge crossings themselves come from
 * PolygonRectangleRelation.hasEdgeIntersection.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;

/**
 * Polyline to rectangle relations.
 */
class PolylineRectangleRelation extends AbstractIntersector {

  public PolylineRectangleRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolylineRectangleRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
    setEllipsoid(e);
    setSceneSpan(sceneSpan);
    setMaxSegmentArc(maxSegmentArc);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    if (!GeometryRelator.boundsInteract(shape1, shape2)) {
      return false;
    }

    ILcdPointList s1 = (ILcdPointList) shape1;
    int v1 = s1.getPointCount();

    // An empty polyline returns false here before any rectangle value is read.
    if (v1 <= 0) {
      return false;
    }

    ILcdBounds rectangle = (ILcdBounds) shape2;

    // The corner and size are read once; only code 17 uses them.
    double rMinX = rectangle.getLocation().getX();
    double rMinY = rectangle.getLocation().getY();
    double rSizeX = rectangle.getWidth();
    double rSizeY = rectangle.getHeight();

    switch (relate) {
    case 1: {
      // Any vertex inside the rectangle, or a crossing of its boundary
      boolean b = false;
      for (int i = 0; !b && i < v1; i++) {
        b = rectangle.contains2D(s1.getPoint(i));
      }
      // Only when no vertex is inside does the edge-crossing test via code 65 run.
      return b || relate(shape1, shape2, 65);
    }
    case 17:
      // Only a rectangle without size in x and y direction can lie on the polyline
      return rSizeX == 0.0 && rSizeY == 0.0 && shape1.contains2D(rMinX, rMinY);
    case 33: {
      // All vertices inside the rectangle and no crossing of its boundary
      boolean b = true;
      for (int i = 0; b && i < v1; i++) {
        b = rectangle.contains2D(s1.getPoint(i));
      }
      // Code 33 requires every vertex inside the rectangle and no edge crossing.
      return b && !relate(shape1, shape2, 65);
    }
    case 65:
      return relateAndCollect(shape1, shape2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) {
    if (!GeometryRelator.boundsInteract(ar, shape)) {
      return false;
    }

    // The polygon-rectangle edge test is reused with false as its third argument and the
    // polyline's rhumb flag last; it receives the segment arc before the scene span.
    return PolygonRectangleRelation.hasEdgeIntersection((ILcdPointList) ar, (ILcdBounds) shape, false, getEllipsoid(), getMaxSegmentArc(),
                                                        getSceneSpan(), firstOnly, intersect, ShapeUtil.isRhumb(ar));
  }
}
