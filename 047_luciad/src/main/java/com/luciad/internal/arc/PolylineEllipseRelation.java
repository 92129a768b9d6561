/*
 * Relates a polyline to an ellipse. relate rejects pairs whose bounds do not interact, answers
 * codes 1 and 65 with a first-hit relateAndCollect, and gives false for everything else.
 * relateAndCollect tests each consecutive vertex pair against the ellipse, using
 * SphericalEllipseOverlap for rhumb polylines and GeodesicEllipseOverlap otherwise. Both routines
 * receive the same scene span, segment arc, two scratch points and buffer.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Polyline to ellipse relations.
 */
class PolylineEllipseRelation extends AbstractIntersector {
  /**
   * p1 and p2 are scratch points shared by every segment test on this instance.
   */
  private GeodesicPoint p1 = new GeodesicPoint();
  private GeodesicPoint p2 = new GeodesicPoint();
  private GeodesicPoint p3 = new GeodesicPoint();

  public PolylineEllipseRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolylineEllipseRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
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
      // Code 1 is answered exactly as code 65, so only boundary crossings count here.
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
    boolean rhumb = ShapeUtil.isRhumb(ar);
    Ellipse shapeOut = (Ellipse) shape;
    int count = shapeIn.getPointCount();

    for (int v1 = 0; v1 < count - 1; v1++) {
      int v2 = v1 + 1;

      // The rhumb flag is read once from the polyline and applies to every one of its segments.
      if (rhumb) {
        if (SphericalEllipseOverlap.intersectsEllipse(shapeIn.getPoint(v1), shapeIn.getPoint(v2), shapeOut, getEllipsoid(),
                                                      getSceneSpan(), getMaxSegmentArc(), p1, p2, intersect, firstOnly)) {
          // Without firstOnly a hit only adds to the buffer, and the loop goes on to the remaining
          // segments.
          if (firstOnly) {
            return true;
          }
        }
      } else {
        if (GeodesicEllipseOverlap.intersectsEllipse(shapeIn.getPoint(v1), shapeIn.getPoint(v2), shapeOut, getEllipsoid(),
                                                     getSceneSpan(), getMaxSegmentArc(), p1, p2, intersect, firstOnly)) {
          if (firstOnly) {
            return true;
          }
        }
      }
    }

    // A null buffer gives false on this path, even when segments were hit.
    return intersect != null && intersect.getPointCount() > 0;
  }
}
