/*
 * Tests how a polygon relates to a polyline and gathers the points where polygon edges cross
 * polyline segments. relate sends code 1 to intersectsPolygon, code 17 to isNotIntersecting and
 * code 65 to a first-hit relateAndCollect; every other code gives false. relateAndCollect and both
 * helpers choose one of three edge-pair routines from the rhumb flag of each shape: rhumb
 * intersections when both are rhumb, mixed rhumb/geodesic intersections when only one is, and
 * geodesic intersections bounded by the maximum segment arc when neither is. Each routine pairs
 * every closed polygon edge with every polyline segment. The point fields are scratch output
 * shared by all calls on one instance.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicSegments;
import com.luciad.geodesy.RhumbSegments;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Polygon to polyline relations.
 */
class PolygonPolylineIntersector extends AbstractIntersector {
  /**
   * Scratch receivers for up to two crossing points from the pairwise routines; their values are
   * only meaningful right after such a call.
   */
  private final ILcd2DEditablePoint p1 = new GeodesicPoint();
  private final ILcd2DEditablePoint p2 = new GeodesicPoint();
  /**
   * Scratch points filled by intersectionsWithGeodesic; collectSplitCrossings reads as many
   * entries as the returned count.
   */
  private final ILcd2DEditablePoint[] tmp = new ILcd2DEditablePoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  public PolygonPolylineIntersector(Ellipsoid e) {
    setEllipsoid(e);
  }

  public PolygonPolylineIntersector(Ellipsoid e, double sceneSpan, double maxSegmentArc) {
    setEllipsoid(e);
    setSceneSpan(sceneSpan);
    setMaxSegmentArc(maxSegmentArc);
  }

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int relate) {
    switch (relate) {
    case 1:
      return intersectsPolygon(shape1, shape2);
    case 17:
      return isNotIntersecting(shape1, shape2);
    case 33:
      return false;
    case 65:
      // A null buffer works here because the firstOnly branches return before they touch it.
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

    // The rhumb flags of the two shapes select the routine, and both mixed cases share
    // collectSplitCrossings.
    if (ShapeUtil.isRhumb(ar)) {
      if (ShapeUtil.isRhumb(shape)) {
        return collectGeodesicCrossings(ar, shape, intersect, firstOnly);
      } else {
        return collectSplitCrossings(ar, shape, intersect, firstOnly);
      }
    } else {
      if (ShapeUtil.isRhumb(shape)) {
        return collectSplitCrossings(ar, shape, intersect, firstOnly);
      } else {
        return collectWrappedCrossings(ar, shape, intersect, firstOnly);
      }
    }
  }

  /**
   * Collects intersections between a polygon and a polyline.
   */
  private boolean collectGeodesicCrossings(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) {
    ILcdPolygon areaShape = (ILcdPolygon) ar;
    Ellipse2D2 outShape = (Ellipse2D2) shape;

    int v = areaShape.getPointCount();              // Number of vertices in the polygon
    // A polyline with n points has n - 1 segments; with one or zero points the inner loop never
    // runs and the result is false.
    int vSegments = outShape.getPointCount() - 1;  // Number of segments in the polyline

    if (firstOnly) {
      for (int i = 0; i < v; i++) {
        for (int j = 0; j < vSegments; j++) {
          // (i + 1) % v joins the last vertex to the first, so the polygon is treated as closed
          // while the polyline stays open.
          if (RhumbSegments.intersects(getEllipsoid(), areaShape.getPoint(i), areaShape.getPoint((i + 1) % v), outShape.getPoint(j),
                  outShape.getPoint(j + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < v; i++) {
        for (int j = 0; j < vSegments; j++) {
          int crossCount = RhumbSegments.intersections(areaShape.getPoint(i), areaShape.getPoint((i + 1) % v), outShape.getPoint(j),
                                                        outShape.getPoint(j + 1), getEllipsoid(), p1, p2);

          // From the checks here, any nonzero count means p1 holds a crossing, and -1 means p2
          // holds a second one as well.
          if (crossCount != 0) {
            ShapeGeodesyUtil.addUniquePoint(p1, intersect);
          }
          if (crossCount == -1) {
            ShapeGeodesyUtil.addUniquePoint(p2, intersect);
          }
        }
      }
      // This path calls getPointCount on the buffer, so it needs a non-null buffer; points held
      // before the call also make the result true.
      return intersect.getPointCount() > 0;
    }
  }

  /**
   * Same as collectGeodesicCrossings, for one rhumb and one non-rhumb shape.
   */
  private boolean collectSplitCrossings(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) {
    ILcdPolygon areaShape = (ILcdPolygon) ar;
    Ellipse2D2 outShape = (Ellipse2D2) shape;

    int v = areaShape.getPointCount();
    int vSegments = outShape.getPointCount() - 1;
    // The rhumb segment always goes first to the mixed routines, so the argument order flips with
    // whichever shape is rhumb.
    boolean rhumbArea = ShapeUtil.isRhumb(ar);

    if (firstOnly) {
      for (int i = 0; i < v; i++) {
        for (int j = 0; j < vSegments; j++) {
          if (rhumbArea ? RhumbSegments.intersectsGeodesic(getEllipsoid(), outShape.getPoint(j), outShape.getPoint(j + 1),
                                                areaShape.getPoint(i), areaShape.getPoint((i + 1) % v))
                        : RhumbSegments.intersectsGeodesic(getEllipsoid(), areaShape.getPoint(i), areaShape.getPoint((i + 1) % v),
                                                outShape.getPoint(j), outShape.getPoint(j + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < v; i++) {
        for (int j = 0; j < vSegments; j++) {
          int crossCount = rhumbArea
                           ? RhumbSegments.intersectionsWithGeodesic(outShape.getPoint(j), outShape.getPoint(j + 1),
                                                        areaShape.getPoint(i), areaShape.getPoint((i + 1) % v),
                                                        getEllipsoid(), tmp)
                           : RhumbSegments.intersectionsWithGeodesic(areaShape.getPoint(i), areaShape.getPoint((i + 1) % v),
                                                        outShape.getPoint(j), outShape.getPoint(j + 1),
                                                        getEllipsoid(), tmp);

          // For a positive count, the first crossCount entries of tmp are added.
          for (int k = 0; k < crossCount; k++) {
            ShapeGeodesyUtil.addUniquePoint(tmp[k], intersect);
          }
          // A count of -1 skips the loop above, and the first two entries are added instead.
          if (crossCount == -1) {
            ShapeGeodesyUtil.addUniquePoint(tmp[0], intersect);
            ShapeGeodesyUtil.addUniquePoint(tmp[1], intersect);
          }
        }
      }
      return intersect.getPointCount() > 0;
    }
  }

  /**
   * Same as collectGeodesicCrossings, for two non-rhumb shapes.
   */
  private boolean collectWrappedCrossings(ILcdShape ar, ILcdShape shape, PointBuffer intersect, boolean firstOnly) {
    ILcdPolygon p1 = (ILcdPolygon) ar;
    Ellipse2D2 p2 = (Ellipse2D2) shape;

    int v1 = p1.getPointCount();
    int v2 = p2.getPointCount() - 1;

    if (firstOnly) {
      for (int v = 0; v < v1; v++) {
        for (int s = 0; s < v2; s++) {
          if (GeodesicSegments.intersects(getEllipsoid(), p1.getPoint(v), p1.getPoint((v + 1) % v1), p2.getPoint(s),
                                                  p2.getPoint(s + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int v = 0; v < v1; v++) {
        for (int s = 0; s < v2; s++) {
          // Unlike the rhumb routines, this one also takes the maximum segment arc.
          int crossCount = GeodesicSegments.intersections(p1.getPoint(v), p1.getPoint((v + 1) % v1), p2.getPoint(s),
                                                                p2.getPoint(s + 1), getEllipsoid(), getMaxSegmentArc(), this.p1,
                                                                this.p2);

          if (crossCount != 0) {
            // this.p1 and this.p2 are the scratch fields, because the locals p1 and p2 shadow them
            // as the two shapes.
            ShapeGeodesyUtil.addUniquePoint(this.p1, intersect);
          }
          if (crossCount == -1) {
            ShapeGeodesyUtil.addUniquePoint(this.p2, intersect);
          }
        }
      }
      return intersect.getPointCount() > 0;
    }
  }

  /**
   * True when any polygon edge meets a polyline segment, or when none does and the polyline's
   * first point lies inside the polygon; an empty polyline gives false.
   */
  private boolean intersectsPolygon(ILcdShape ar, ILcdShape shape) {
    if (!GeometryRelator.boundsInteract(ar, shape)) {
      return false;
    }

    // If the polygon and the polyline intersect, we are done
    if (ShapeUtil.isRhumb(ar)) {
      if (ShapeUtil.isRhumb(shape)) {
        if (collectGeodesicCrossings(ar, shape, null, true)) {
          return true;
        }
      } else {
        if (collectSplitCrossings(ar, shape, null, true)) {
          return true;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(shape)) {
        if (collectSplitCrossings(ar, shape, null, true)) {
          return true;
        }
      } else {
        if (collectWrappedCrossings(ar, shape, null, true)) {
          return true;
        }
      }
    }

    // A polygon can completely cover a polyline without intersecting it.
    // In this case, they intersect if a vertex of the polyline is contained in the polygon.
    Ellipse2D2 e = (Ellipse2D2) shape;
    // The point-count check guards getPoint(0) on an empty polyline.
    return e.getPointCount() > 0 && ar.contains2D(e.getPoint(0));
  }

  /**
   * Returns false when the bounds do not interact or when any edge pair crosses. Otherwise it is
   * true only if the polyline's first point lies inside the polygon, so it differs from
   * intersectsPolygon only in that a crossing gives false.
   */
  private boolean isNotIntersecting(ILcdShape ar, ILcdShape shape) {
    if (!GeometryRelator.boundsInteract(ar, shape)) {
      return false;
    }

    // If the polygon and the polyline intersect, the polygon does not contain the polyline
    if (ShapeUtil.isRhumb(ar)) {
      if (ShapeUtil.isRhumb(shape)) {
        if (collectGeodesicCrossings(ar, shape, null, true)) {
          return false;
        }
      } else {
        if (collectSplitCrossings(ar, shape, null, true)) {
          return false;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(shape)) {
        if (collectSplitCrossings(ar, shape, null, true)) {
          return false;
        }
      } else {
        if (collectWrappedCrossings(ar, shape, null, true)) {
          return false;
        }
      }
    }

    // Without crossings, the polygon contains the polyline if it contains a vertex of the polyline.
    Ellipse2D2 e = (Ellipse2D2) shape;
    return e.getPointCount() > 0 && ar.contains2D(e.getPoint(0));
  }
}
