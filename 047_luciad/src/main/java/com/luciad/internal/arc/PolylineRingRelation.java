/*
 * Relates a polyline to a curve. relate rejects pairs whose bounds do not interact, answers codes
 * 1 and 65 with a first-hit relateAndCollect, and gives false for all others. relateAndCollect
 * passes each consecutive vertex pair to GeodesicPathIntersector.intersectsShape, which shares two
 * scratch points and the buffer.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Polyline to annotation shape relations.
 */
class PolylineRingRelation extends AbstractIntersector {
  /**
   * Scratch points reused by every segment test on this instance.
   */
  private GeodesicPoint p1 = new GeodesicPoint();
  private GeodesicPoint p2 = new GeodesicPoint();

  public PolylineRingRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolylineRingRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
    setEllipsoid(e);
    setSceneSpan(sceneSpan);
    setMaxSegmentArc(maxSegmentArc);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    if (!GeometryRelator.boundsInteract(shape1, shape2)) {
      return false;
    }

    switch (relate) {
    case 1:
      // Code 1 is answered exactly as code 65, so only segment-curve hits count.
      return relate(shape1, shape2, 65);
    case 17:
      return false;
    case 33:
      return false;
    case 65:
      return relateAndCollect(shape1, shape2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) throws IllegalArgumentException {
    if (!GeometryRelator.boundsInteract(ar, shape)) {
      return false;
    }

    Ellipse2D2 shapeIn = (Ellipse2D2) ar;
    ILcdCurve shapeOut = (ILcdCurve) shape;

    int v1 = shapeIn.getPointCount();

    // A polyline with fewer than two points has no segments and falls through to the buffer check.
    for (int i = 0; i < v1 - 1; i++) {
      boolean shapeIntersects = GeodesicPathIntersector.intersectsShape(shapeIn.getPoint(i), shapeIn.getPoint(i + 1), shapeOut, getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), p1, p2, intersect, firstOnly);
      if (shapeIntersects && firstOnly) {
        return true;
      }
    }

    // Points already in the buffer before the call also make this true.
    return intersect != null && intersect.getPointCount() > 0;
  }
}
