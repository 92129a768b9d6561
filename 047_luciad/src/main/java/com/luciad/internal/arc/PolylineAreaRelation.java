/*
 * Relates a polyline to an arc band and collects where its segments meet the band's boundary.
 * relate rejects pairs whose bounds do not interact and answers code 65 with a first-hit
 * relateAndCollect. Codes 1 and 33 combine vertex containment with that code 65 test.
 * relateAndCollect hands each consecutive vertex pair, together with the polyline's rhumb flag, to
 * ArcContainmentTester.collectCircleIntersections and shares four scratch points across all
 * segments.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Polyline to area shape relations.
 */
class PolylineAreaRelation extends AbstractIntersector {

  /**
   * Scratch points reused for every segment, so whatever they hold does not outlive the next
   * collectCircleIntersections call.
   */
  private GeodesicPoint[] tmp = new GeodesicPoint[]{new GeodesicPoint(), new GeodesicPoint(),
                                                    new GeodesicPoint(), new GeodesicPoint()};

  public PolylineAreaRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolylineAreaRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
    setEllipsoid(e);
    setSceneSpan(sceneSpan);
    setMaxSegmentArc(maxSegmentArc);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    if (!GeometryRelator.boundsInteract(shape1, shape2)) {
      return false;
    }

    Ellipse2D2 s1 = (Ellipse2D2) shape1;
    ILcdArcBand s2 = (ILcdArcBand) shape2;

    int v1 = s1.getPointCount();

    switch (relate) {
    case 1: {
      // Any vertex inside the area, or a crossing of the boundary
      boolean b = false;
      for (int i = 0; !b && i < v1; i++) {
        b = s2.contains2D(s1.getPoint(i));
      }
      // Because of the short-circuit, the code 65 boundary test runs only when no vertex was found
      // inside.
      return b || relate(shape1, shape2, 65);
    }
    case 17:
      return false;
    case 33: {
      // All vertices inside the area and no crossing of the boundary
      boolean b = true;
      for (int i = 0; i < v1 && b; i++) {
        b = s2.contains2D(s1.getPoint(i));
      }
      // Code 33 needs both conditions: every vertex must be inside, and the code 65 test must find
      // no boundary crossing.
      return b && !relate(shape1, shape2, 65);
    }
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
    ILcdArcBand shapeOut = (ILcdArcBand) shape;

    int v1 = shapeIn.getPointCount();

    boolean rhumb = ShapeUtil.isRhumb(ar);

    // Only segments are tested: a polyline with fewer than two points skips the loop and falls
    // through to the buffer check.
    for (int i = 0; i < v1 - 1; i++) {
      boolean intersects = ArcContainmentTester.collectCircleIntersections(shapeIn.getPoint(i), shapeIn.getPoint(i + 1), rhumb, shapeOut,
                                                                           getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), tmp, intersect, firstOnly);
      if (intersects && firstOnly) {
        return true;
      }
    }

    return intersect != null && intersect.getPointCount() > 0;
  }
}
