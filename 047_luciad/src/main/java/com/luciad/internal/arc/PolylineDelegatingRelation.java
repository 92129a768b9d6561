/*
 * Relates a polyline to a shape that may carry a buffer width. relate rejects the pair when the
 * whole-shape bounds do not interact, or when the polyline's segment bounds do not meet the
 * shape's segment bounds. A shape without buffer width is handed, as its base shape, to a
 * PolylineRelation delegate. Otherwise relate combines vertex containment from isPointInShape with
 * a code 65 crossing test. relateAndCollect passes each segment to
 * ShapeProximity.collectCrossings, and the overridden setters keep the delegate's ellipsoid,
 * segment arc and scene span equal to this object's.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Polyline to buffered shape relations.
 * <p/>
 * Shapes without buffer width are delegated to PolylineRelation.
 */
class PolylineDelegatingRelation extends AbstractIntersector {
  static boolean enabled = false;
  private ShapeProximity helper = new ShapeProximity();
  private PolylineRelation delegate;
  private GeodesicPoint[] tmp = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  public PolylineDelegatingRelation(Ellipsoid e) {
    // The delegate must exist before setEllipsoid runs, because the override below forwards the
    // call to it.
    delegate = new PolylineRelation(e);
    setEllipsoid(e);
  }

  public PolylineDelegatingRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
    delegate = new PolylineRelation(e);
    setEllipsoid(e);
    setSceneSpan(sceneSpan);
    setMaxSegmentArc(maxSegmentArc);
  }

  @Override
  public void setEllipsoid(Ellipsoid ellipsoid) {
    // Forwarding first keeps the delegate in step with every later ellipsoid change, not only the
    // one made at construction.
    delegate.setEllipsoid(ellipsoid);
    super.setEllipsoid(ellipsoid);
  }

  @Override
  public void setMaxSegmentArc(double maxPlanarLength) {
    delegate.setMaxSegmentArc(maxPlanarLength);
    super.setMaxSegmentArc(maxPlanarLength);
  }

  @Override
  public void setSceneSpan(double maxAngularLength) {
    delegate.setSceneSpan(maxAngularLength);
    super.setSceneSpan(maxAngularLength);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    if (!GeometryRelator.boundsInteract(shape1, shape2)) {
      return false;
    }

    Ellipse2D2 p1 = (Ellipse2D2) shape1;
    ILcdShape shape3 = shape2;

    // The base shape is fetched before the checks because the delegate case below relates the
    // polyline to it rather than to shape2.
    Ellipse2D2 p2 = ShapeGeodesyUtil.getBufferBaseShape(shape3, getEllipsoid());

    // Lines are too far apart
    if (!ShapeGeodesyUtil.anyBoundsInteract(ShapeGeodesyUtil.createPolylineBounds(p1, getEllipsoid()),
            ShapeGeodesyUtil.getSegmentBounds(shape3, getEllipsoid()))) {
      return false;
    }

    // Base case
    if (!ShapeGeodesyUtil.hasBufferWidth(shape3)) {
      // The delegate receives p2, the base shape, with the same relation code.
      return delegate.relate(shape1, p2, relate);
    }

    int v1 = p1.getPointCount();
    p2.getPointCount();

    switch (relate) {
    case 1: {
      boolean b = false;
      for (int i = 0; !b && i < v1 - 1; i++) {
        b = ShapeGeodesyUtil.isPointInShape(p1.getPoint(i), shape3, getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), tmp[0]);
      }
      // Only when no tested vertex is inside does the crossing test via code 65 run.
      return b || relate(shape1, shape2, 65);
    }
    case 17:
      return false;
    case 33: {
      boolean b = true;
      for (int i = 0; b && i < v1; i++) {
        b = ShapeGeodesyUtil.isPointInShape(p1.getPoint(i), shape3, getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), tmp[0]);
      }
      // Code 33 requires every vertex inside the buffered shape and no crossing reported by code
      // 65.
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

    Ellipse2D2 shapeIn = (Ellipse2D2) ar;

    boolean rhumb = ShapeUtil.isRhumb(ar);

    // Each consecutive vertex pair is one segment; a polyline with fewer than two points skips the
    // loop.
    for (int i = 0; i < shapeIn.getPointCount() - 1; i++) {
      boolean intersects = helper.collectCrossings(shapeIn.getPoint(i), shapeIn.getPoint(i + 1), rhumb, shape,
              getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), intersect, firstOnly);
      if (intersects && firstOnly) {
        return true;
      }
    }

    return intersect != null && intersect.getPointCount() > 0;
  }
}
