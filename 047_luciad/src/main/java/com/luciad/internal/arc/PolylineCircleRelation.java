/*
 * Relates a polyline to a circle and collects where its segments cross the circle. Both relate and
 * relateAndCollect first reject pairs whose bounds do not interact. They then call
 * getCircleRadius, which writes into scratchVector, and pass that vector with the radius to each
 * segment test. In relate, code 33 requires every vertex to be contained, code 65 looks for any
 * segment hit, and code 1 accepts either. relateAndCollect tests each segment, choosing by the
 * polyline's rhumb flag between SphericalEllipseOverlap and SegmentRelation.intersectsCircle.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Polyline to circle relations.
 */
class PolylineCircleRelation extends AbstractIntersector {
  /**
   * Written by getCircleRadius on each call and then handed to the segment tests, so its contents
   * come from the latest call only.
   */
  private GeodesicPoint scratchVector = new GeodesicPoint();
  private GeodesicPoint scratchA = new GeodesicPoint();
  private GeodesicPoint scratchB = new GeodesicPoint();

  PolylineCircleRelation(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolylineCircleRelation(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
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
    ILcdShape s2 = shape2;
    // The radius is computed before the switch, even for codes that never use it.
    double radius = ShapeGeodesyUtil.getCircleRadius(s2, getEllipsoid(), scratchVector);

    int v1 = s1.getPointCount();

    switch (relate) {
    case 1:
      // Code 1 checks for a segment hit first, and only without one does it ask whether every
      // vertex is inside.
      return relate(shape1, shape2, 65) || relate(shape1, shape2, 33);
    case 17:
      return false;
    case 33: {
      boolean b = true;
      // An empty polyline leaves b true, so code 33 answers true whenever the bounds interact.
      for (int i = 0; i < v1 && b; i++) {
        b = s2.contains2D(s1.getPoint(i));
      }
      return b;
    }
    case 65: {
      boolean b = false;
      // Walks segments i to i + 1 and stops at the first one that the code 65 test reports.
      for (int i = 0; !b && i < v1 - 1; i++) {
        b = SegmentRelation.intersectsByCode(s1.getPoint(i), s1.getPoint(i + 1), s2, scratchVector, radius, getEllipsoid(),
                                             65, getSceneSpan(), getMaxSegmentArc(), scratchA);
      }
      return b;
    }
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
    double radius = ShapeGeodesyUtil.getCircleRadius(shape, getEllipsoid(), scratchVector);

    boolean rhumb = ShapeUtil.isRhumb(ar);

    int v1 = shapeIn.getPointCount();

    for (int i = 0; i < v1 - 1; i++) {
      // The rhumb branch passes the radius twice, followed by 0.0, 0.0 and 360.0; the other branch
      // passes the radius once to intersectsCircle.
      boolean shapeIntersects = (rhumb ? SphericalEllipseOverlap.sphericalEllipseIntersects(shapeIn.getPoint(i), shapeIn.getPoint(i + 1),
                                                                                            scratchVector, radius, radius, 0.0, 0.0, 360.0, getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), scratchA, scratchB, intersect, firstOnly) :
              SegmentRelation.intersectsCircle(shapeIn.getPoint(i), shapeIn.getPoint(i + 1), scratchVector, radius, getEllipsoid(), getSceneSpan(), getMaxSegmentArc(), scratchA, scratchB, intersect, firstOnly));
      if (shapeIntersects && firstOnly) {
        return true;
      }
    }

    return intersect != null && intersect.getPointCount() > 0;
  }
}
