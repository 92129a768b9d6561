/*
 * Computes crossings and containment between two polylines on a sphere, for any mix of rhumb-line
 * and geodesic segments. checkTopology maps relations 1 and 65 to a test-only intersection and 17
 * and 33 to a containment check, swapping the operands for 33. lineIntersectionSFCT picks one of
 * three routines from how each polyline is classified. Each routine compares every segment of one
 * with every segment of the other, and either stops at the first crossing or passes each crossing
 * point to GeoBufferConverter.addPointIfNew. Containment is decided only for two rhumb-lines or
 * two geodesics, and mixed pairs give false.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class PolylineIntersectionTopology extends ALin2DBasicBinaryTopology {

  /**
   * Output buffers for the two-segment routines, overwritten for every segment pair and read only
   * right after that call; shared by all calls on this instance.
   */
  private TLcdLonLatPoint intersectionPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionPoint2 = new TLcdLonLatPoint();
  /**
   * Three slots for the geodesic-rhumb-line routine, which reports through its return value how
   * many it filled.
   */
  private final ILcd2DEditablePoint[] intersectionPoints = new ILcd2DEditablePoint[]
      {
          new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(),
      };

  // Overrides ALin2DBasicBinaryTopology
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch (aRel) {
    case 1:
      // Relations 1 and 65 give the same answer, whether any segment of aS1 crosses any segment of
      // aS2. A null list is passed because test-only mode never touches it.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    case 33: // aS1 lies within aS2
      // Swapped so checkContainment always asks whether its first argument contains its second.
      return checkContainment(aS2, aS1);
    case 17: // aS1 contains aS2
      return checkContainment(aS1, aS2);
    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);
    default:
      return false;
    }
  }

  // Overrides ALin2DBasicBinaryTopology
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) throws IllegalArgumentException {

    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    if (GeoBufferConverter.isRhumbLine(aS1)) {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return intersectRhumblines(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        // Swapped so the geodesic polyline is always the first argument of
        // intersectGeodesicRhumbline.
        return intersectGeodesicRhumbline(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return intersectGeodesicRhumbline(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return intersectGeodesics(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    }
  }

  /**
   * Pairs every segment of one polyline with every segment of the other, for (n1-1) x (n2-1)
   * pairs; 4 and 3 points give 3 x 2 = 6 pairs. In collecting mode aPointListSFCT must be
   * non-null, because its point count is read at the end.
   */
  private boolean intersectRhumblines(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;

    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    //noinspection IfStatementWithTooManyBranches
    if (aIntersectionTestOnly) {
      // Segment i joins points i-1 and i, so starting at 1 means a polyline with fewer than two
      // points has no segment and yields false.
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdSphereRhumblineUtil.intersects2DLS(polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
                                                     polyline_2.getPoint(j - 1), polyline_2.getPoint(j))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          int is_count = TLcdSphereRhumblineUtil.intersection2DLineSegments(polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
                                                                            polyline_2.getPoint(j - 1), polyline_2.getPoint(j),
                                                                            intersectionPoint1, intersectionPoint2
          );
          // A nonzero count fills intersectionPoint1, and only -1 also fills intersectionPoint2.
          // So 1 adds one point and -1 adds two.
          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
          }
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      // Also true when the list already held points before this call.
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * aS1 is the geodesic polyline and aS2 the rhumb-line one, as arranged by lineIntersectionSFCT;
   * the pairing and the test-only short cut match intersectRhumblines.
   */
  private boolean intersectGeodesicRhumbline(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;

    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    //noinspection IfStatementWithTooManyBranches
    if (aIntersectionTestOnly) {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(
              polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
              polyline_2.getPoint(j - 1), polyline_2.getPoint(j)
          )) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          int is_count = TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(
              polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
              polyline_2.getPoint(j - 1), polyline_2.getPoint(j), intersectionPoints);
          // A positive count k adds slots 0 to k-1, so 3 adds all three. With -1 this loop does
          // nothing and the two slots below are added instead.
          for (int k = 0; k < is_count; k++) {
            GeoBufferConverter.addPointIfNew(intersectionPoints[k], aPointListSFCT);
          }
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoints[0], aPointListSFCT);
            GeoBufferConverter.addPointIfNew(intersectionPoints[1], aPointListSFCT);
          }
        }
      }
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * Same pairing and count handling as intersectRhumblines, but segments follow great circles
   * through TLcdSphereUtil.
   */
  private boolean intersectGeodesics(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;

    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    //noinspection IfStatementWithTooManyBranches
    if (aIntersectionTestOnly) {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdSphereUtil.intersects2DLineSegments(polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
                                                      polyline_2.getPoint(j - 1), polyline_2.getPoint(j))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          int is_count = TLcdSphereUtil.intersection2DLineSegments(polyline_1.getPoint(i - 1), polyline_1.getPoint(i),
                                                                   polyline_2.getPoint(j - 1), polyline_2.getPoint(j),
                                                                   intersectionPoint1, intersectionPoint2
          );
          if (is_count != 0) {
            GeoBufferConverter.addPointIfNew(intersectionPoint1, aPointListSFCT);
          }
          if (is_count == -1) {
            GeoBufferConverter.addPointIfNew(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  private boolean checkContainment(ILcdShape aS1, ILcdShape aS2) {
    // Disjoint bounds rule out containment before any segment work is done.
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    if (GeoBufferConverter.isRhumbLine(aS1)) {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return rhumblinesContain(aS1, aS2);
      } else {
        return false;
      }
    } else {
      if (GeoBufferConverter.isRhumbLine(aS2)) {
        return false;
      } else {
        return geodesicsContain(aS1, aS2);
      }
    }
  }

  /**
   * True when each segment of pl2 is accepted by contains2DLS against one single segment of pl1; a
   * single-point pl2 must lie on some pl1 segment.
   */
  private boolean rhumblinesContain(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolyline pl1 = (ILcdPolyline) aS1;
    ILcdPolyline pl2 = (ILcdPolyline) aS2;

    int npoints1 = pl1.getPointCount();
    int npoints2 = pl2.getPointCount();

    // pl1 needs at least one segment and pl2 at least one point; a one-point pl2 takes the point
    // branch below.
    if (npoints1 <= 1 || npoints2 < 1) {
      return false;
    }

    if (npoints2 > 1) {
      boolean contains_segment;
      int i, j;

      // Returns false at the first pl2 segment that no pl1 segment contains. The inner loop stops
      // at the first pl1 segment that does.
      for (j = 1; j < npoints2; j++) {
        contains_segment = false;

        for (i = 1; !contains_segment && i < npoints1; i++) {
          contains_segment = TLcdSphereRhumblineUtil.contains2DLS(pl1.getPoint(i - 1),
                                                                  pl1.getPoint(i),
                                                                  pl2.getPoint(j - 1),
                                                                  pl2.getPoint(j));
        }

        if (!contains_segment) {
          return false;
        }
      }
      return true;
    } else { // 1 point.
      boolean contain = false;
      // Stops at the first pl1 segment containing the point; false if none does.
      for (int i = 1; !contain && i < npoints1; i++) {
        contain = TLcdSphereRhumblineUtil.contains2D(pl1.getPoint(i - 1),
                                                     pl1.getPoint(i),
                                                     pl2.getPoint(0));
      }
      return contain;
    }
  }

  /**
   * Same checks and order as rhumblinesContain, with great-circle tests from TLcdSphereUtil.
   */
  private boolean geodesicsContain(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolyline pl1 = (ILcdPolyline) aS1;
    ILcdPolyline pl2 = (ILcdPolyline) aS2;

    int npoints1 = pl1.getPointCount();
    int npoints2 = pl2.getPointCount();

    if (npoints1 <= 1 || npoints2 < 1) {
      return false;
    }

    if (npoints2 > 1) {
      boolean contains_segment;
      int i, j;

      for (j = 1; j < npoints2; j++) {
        contains_segment = false;

        // Stops at the first containing pl1 segment; the outer loop then fails fast on an
        // uncontained pl2 segment.
        for (i = 1; !contains_segment && i < npoints1; i++) {
          contains_segment = TLcdSphereUtil.contains2DLS(pl1.getPoint(i - 1),
                                                         pl1.getPoint(i),
                                                         pl2.getPoint(j - 1),
                                                         pl2.getPoint(j));
        }

        if (!contains_segment) {
          return false;
        }
      }
      return true;
    } else { // 1 point.
      boolean contain = false;
      for (int i = 1; !contain && i < npoints1; i++) {
        contain = TLcdSphereUtil.contains2D(pl1.getPoint(i - 1),
                                            pl1.getPoint(i),
                                            pl2.getPoint(0));
      }
      return contain;
    }
  }

}
