/*
 * Relates two polygons on the sphere, each of whose edges may be geodesic or rhumb-line.
 * checkTopology maps its codes onto intersects, containsWithoutIntersection (in either argument
 * order) and lineIntersectionSFCT. Each of these picks one of three edge-pair workers by the
 * rhumb-line flag of both polygons: rhumb/rhumb, geodesic/rhumb (geodesic polygon always first) or
 * geodesic/geodesic. Every worker tests all pairs of edges, n × m of them. The workers either stop
 * at the first crossing or collect deduplicated intersection points into the caller's list.
 * Intersection results pass through the instance's scratch point fields.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Provides stuff we need for basic polygon-polygon topology.
 */
class PolygonPolygonTopology extends ALin2DBasicBinaryTopology {

  /**
   * Output slots for the two line-segment intersection routines, overwritten per edge pair.
   */
  private final TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private final TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();
  /**
   * Three slots for intersectionGeodesicRhumblineSFCT, which reports into an array rather than
   * into two separate points.
   */
  private final ILcd2DEditablePoint[] intersectionPoints = new ILcd2DEditablePoint[]{new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch (aRel) {
    case 1:
      return intersects(aS1, aS2);
    case 17:
      // Code 17 asks whether the second polygon sits inside the first without boundary contact;
      // code 33 asks the same with the roles swapped.
      return containsWithoutIntersection(aS1, aS2);
    case 33:
      return containsWithoutIntersection(aS2, aS1);
    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    // Mixed pairs always put the geodesic polygon first, because intersectGeodesicRhumbline
    // expects that order.
    if (GeoBufferConverter.isRhumbLine(aS1)) {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return intersectRhumblines(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return intersectGeodesicRhumbline(aS2, aS1, aPointListSFCT, aIntersectionTestOnly); // Returns the points in reverse order, but that's okay
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return intersectGeodesicRhumbline(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return intersectGeodesics(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    }
  }

  private boolean intersectRhumblines(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon polygon1 = (ILcdPolygon) aS1;
    ILcdPolygon polygon2 = (ILcdPolygon) aS2;

    int point_count_1 = polygon1.getPointCount();
    int point_count_2 = polygon2.getPointCount();

    // The test-only branch uses the cheaper boolean predicate and returns on the first crossing
    // pair.
    if (aIntersectionTestOnly) {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          // The (i + 1) % count and (j + 1) % count indexes close both rings, so the last-to-first
          // edge of each polygon is included.
          if (TLcdSphereRhumblineUtil.intersects2DLS(polygon1.getPoint(i),
                                                     polygon1.getPoint((i + 1) % point_count_1),
                                                     polygon2.getPoint(j),
                                                     polygon2.getPoint((j + 1) % point_count_2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          int is_count = TLcdSphereRhumblineUtil.intersection2DLineSegments(polygon1.getPoint(i),
                                                                            polygon1.getPoint((i + 1) % point_count_1),
                                                                            polygon2.getPoint(j),
                                                                            polygon2.getPoint((j + 1) % point_count_2),
                                                                            intersectionPoint1,
                                                                            intersectionPoint2);
          // Any non-zero count means intersectionPoint1 holds a point; -1 additionally fills
          // intersectionPoint2.
          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
          }
          //-1 means the segments overlap
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      // In this branch the list is dereferenced, so callers must pass a non-null list whenever
      // aIntersectionTestOnly is false.
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  private boolean intersectGeodesicRhumbline(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon polygon1 = (ILcdPolygon) aS1;
    ILcdPolygon polygon2 = (ILcdPolygon) aS2;

    int point_count_1 = polygon1.getPointCount();
    int point_count_2 = polygon2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          if (TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(polygon1.getPoint(i),
                                                                  polygon1.getPoint((i + 1) % point_count_1),
                                                                  polygon2.getPoint(j),
                                                                  polygon2.getPoint((j + 1) % point_count_2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          // The result lands in the three-slot array; a positive count says how many leading slots
          // are filled.
          int is_count = TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(polygon1.getPoint(i),
                                                                                   polygon1.getPoint((i + 1) % point_count_1),
                                                                                   polygon2.getPoint(j),
                                                                                   polygon2.getPoint((j + 1) % point_count_2),
                                                                                   intersectionPoints);

          // For a count of -1 this loop doesn't run at all, which is why the overlap case below
          // adds slots 0 and 1 explicitly.
          for (int k = 0; k < is_count; k++) {
            GeoBufferConverter.addPointIfNew(intersectionPoints[k], aPointListSFCT);
          }
          //-1 means overlap (= infinite amount)
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoints[0], aPointListSFCT);
            GeoBufferConverter.addPointIfNew(intersectionPoints[1], aPointListSFCT);
          }
        }
      }
      // Same requirement as the rhumb-line worker: a non-null list is needed outside test-only
      // mode.
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  private boolean intersectGeodesics(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon polygon1 = (ILcdPolygon) aS1;
    ILcdPolygon polygon2 = (ILcdPolygon) aS2;

    int point_count_1 = polygon1.getPointCount();
    int point_count_2 = polygon2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          // Uses the great-circle predicates of TLcdSphereUtil; otherwise it has the same
          // structure as intersectRhumblines.
          if (TLcdSphereUtil.intersects2DLS(polygon1.getPoint(i),
                                            polygon1.getPoint((i + 1) % point_count_1),
                                            polygon2.getPoint(j),
                                            polygon2.getPoint((j + 1) % point_count_2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < point_count_1; i++) {
        for (int j = 0; j < point_count_2; j++) {
          int is_count = TLcdSphereUtil.intersection2DLineSegments(polygon1.getPoint(i),
                                                                   polygon1.getPoint((i + 1) % point_count_1),
                                                                   polygon2.getPoint(j),
                                                                   polygon2.getPoint((j + 1) % point_count_2),
                                                                   intersectionPoint1,
                                                                   intersectionPoint2);
          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
          }
          //-1 means the segments overlap
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      // A non-null list is required here outside test-only mode.
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * Boundary crossing first; if none is found, the polygons are either nested or disjoint, which
   * the vertex checks below tell apart.
   */
  private boolean intersects(ILcdShape aS1, ILcdShape aS2) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    if (GeoBufferConverter.isRhumbLine(aS1)) {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        if (intersectRhumblines(aS1, aS2, null, true)) {
          return true;
        }
      } else {
        if (intersectGeodesicRhumbline(aS2, aS1, null, true)) {
          return true;
        }
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        if (intersectGeodesicRhumbline(aS1, aS2, null, true)) {
          return true;
        }
      } else {
        if (intersectGeodesics(aS1, aS2, null, true)) {
          return true;
        }
      }
    }
    ILcdPolygon pg1 = (ILcdPolygon) aS1;
    ILcdPolygon pg2 = (ILcdPolygon) aS2;
    // Checks whether either polygon holds the other's first vertex, which catches one lying wholly
    // inside the other; the count guards keep getPoint(0) off empty polygons.
    return (pg1.getPointCount() > 0 && aS2.contains2D(pg1.getPoint(0))) || (pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0)));
  }

  /**
   * Any crossing disqualifies containment, so each worker's hit returns false rather than true.
   */
  private boolean containsWithoutIntersection(ILcdShape aS1, ILcdShape aS2) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    if (GeoBufferConverter.isRhumbLine(aS1)) {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        if (intersectRhumblines(aS1, aS2, null, true)) {
          return false;
        }
      } else {
        if (intersectGeodesicRhumbline(aS2, aS1, null, true)) {
          return false;
        }
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        if (intersectGeodesicRhumbline(aS1, aS2, null, true)) {
          return false;
        }
      } else {
        if (intersectGeodesics(aS1, aS2, null, true)) {
          return false;
        }
      }
    }
    ILcdPolygon pg2 = (ILcdPolygon) aS2;
    // With no crossing, one vertex of aS2 inside aS1 places its whole boundary inside; an empty
    // aS2 gives false.
    return (pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0)));
  }
}
