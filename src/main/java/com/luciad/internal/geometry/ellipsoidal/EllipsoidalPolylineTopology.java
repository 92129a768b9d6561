/*
 * Decides relations between two polylines on the ellipsoid and computes their crossing points.
 * Segments are treated as geodesics or rhumb lines according to EllipsoidalShapeUtil.isRhumbline.
 * checkTopology maps relation codes onto a crossing test (lineIntersectionSFCT) and a containment
 * test (containsLine). Each of these picks a rhumb-only, mixed or geodesic-only helper based on
 * the pair of line types, and the helper loops over segment pairs. The collecting helpers fill
 * scratch points on the instance before adding them to the caller's list, so calls on one instance
 * must not overlap.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * A class used for computing geodesic and rhumbline topological relations.  It can be used for topological computations regarding polylines
 * on an ellipsoid.
 */
class EllipsoidalPolylineTopology
    extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch outputs for intersection2DLineSegments. The first is read for any nonzero count; the
   * second only when the count is -1.
   */
  private TLcdLonLatPoint firstIntersection = new TLcdLonLatPoint();
  private TLcdLonLatPoint secondIntersection = new TLcdLonLatPoint();
  /**
   * Scratch outputs for intersectionGeodesicRhumblineSFCT. The code below reads as many slots as
   * the returned count.
   */
  private final ILcd2DEditablePoint[] intersectionPoints = {
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()};

  /**
   * Default constructor with default topological error values.
   *
   * @param aEllipsoid an ellipsoid
   */
  public EllipsoidalPolylineTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Constructor with specified topological error values.
   *
   * @param aEllipsoid          an ellipsoid
   * @param aRelativeTolerance  a relative tolerance
   * @param aAbsoluteTolerance  an absolute tolerance
   */
  public EllipsoidalPolylineTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // Codes 1 and 65 both become a crossing test that collects no points. Code 17 asks whether aS1
    // contains aS2, and 33 asks the reverse by swapping the arguments.
    switch (aRel) {
    case 1:
    case 65:
      return lineIntersectionSFCT(aS1, aS2, null, true);
    case 17:
      return containsLine(aS1, aS2);
    case 33:
      return containsLine(aS2, aS1);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) throws IllegalArgumentException {
    // Shapes whose bounds don't interact have no crossings, and nothing is added to the list.
    if(!ShapeCompatibility.boundsInteract(aS1, aS2)){
      return false;
    }
    // If both are rhumb lines, the rhumb-only helper runs; if neither is, the geodesic helper
    // runs. With exactly one rhumb line, the mixed helper always gets the geodesic polyline first,
    // so the arguments are swapped when aS1 is the rhumb line.
    if (EllipsoidalShapeUtil.isRhumbline(aS1)) {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        return intersectRhumbPolylines(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
      return intersectMixedRhumbPolylines(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
      return intersectMixedRhumbPolylines(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
    }
    return intersectGeodesicPolylines(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * Compares every segment of one polyline with every segment of the other. n points make n-1
   * segments, so 4 and 3 points give 3 × 2 = 6 pairs, and a polyline with fewer than two points
   * gives none.
   */
  private boolean intersectRhumbPolylines(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                          boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;

    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    // Test-only mode returns at the first crossing pair and never touches the list, so the list
    // may be null here.
    if (aIntersectionTestOnly) {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdEllipsoidRhumblineUtil.intersects2DLS(
              getEllipsoid(),
              polyline_1.getPoint(i - 1),
              polyline_1.getPoint(i),
              polyline_2.getPoint(j - 1),
              polyline_2.getPoint(j))) {
            return true;
          }
        }
      }
      return false;
    }
    for (int i = 1; i < point_count_1; i++) {
      for (int j = 1; j < point_count_2; j++) {
        int is_count = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(
            polyline_1.getPoint(i - 1),
            polyline_1.getPoint(i),
            polyline_2.getPoint(j - 1),
            polyline_2.getPoint(j),
            getEllipsoid(),
            firstIntersection,
            secondIntersection
        );
        // firstIntersection is read right away, before the next pair's call overwrites it.
        if (is_count != 0) {
          EllipsoidalShapeUtil.addPoint(firstIntersection, aPointListSFCT);
        }
        // -1: a second intersection point was returned as well
        if (is_count == -1) {
          EllipsoidalShapeUtil.addPoint(secondIntersection, aPointListSFCT);
        }
      }
    }
    // Collecting mode needs a non-null list. The result counts every point in it, including any it
    // held before the call.
    return aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Same pairwise loop as the rhumb-only helper, with polyline_1 always the geodesic one, as
   * lineIntersectionSFCT arranges.
   */
  private boolean intersectMixedRhumbPolylines(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                               boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;

    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(
              getEllipsoid(),
              polyline_1.getPoint(i - 1),
              polyline_1.getPoint(i),
              polyline_2.getPoint(j - 1),
              polyline_2.getPoint(j))) {
            return true;
          }
        }
      }
      return false;
    }
    for (int i = 1; i < point_count_1; i++) {
      for (int j = 1; j < point_count_2; j++) {

        int is_count = TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(
                polyline_1.getPoint(i - 1),
                polyline_1.getPoint(i),
                polyline_2.getPoint(j - 1),
                polyline_2.getPoint(j),
                getEllipsoid(),
                intersectionPoints);

        // A positive count adds that many slots; for example, 2 adds slots 0 and 1.
        for (int k = 0; k < is_count; k++) {
          EllipsoidalShapeUtil.addPoint(intersectionPoints[k], aPointListSFCT);
        }

        // A count of -1 skips the loop above, so this branch adds the first two slots.
        if (is_count == -1) {
          EllipsoidalShapeUtil.addPoint(intersectionPoints[0], aPointListSFCT);
          EllipsoidalShapeUtil.addPoint(intersectionPoints[1], aPointListSFCT);
        }

      }
    }
    return aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Geodesic-only version of the same loop. Here the collecting call also takes the absolute
   * tolerance.
   */
  private boolean intersectGeodesicPolylines(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                             boolean aIntersectionTestOnly) {
    ILcdPolyline polyline_1 = (ILcdPolyline) aS1;
    ILcdPolyline polyline_2 = (ILcdPolyline) aS2;
    int point_count_1 = polyline_1.getPointCount();
    int point_count_2 = polyline_2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 1; i < point_count_1; i++) {
        for (int j = 1; j < point_count_2; j++) {
          if (TLcdEllipsoidUtil.intersects2DLS(
              getEllipsoid(),
              polyline_1.getPoint(i - 1),
              polyline_1.getPoint(i),
              polyline_2.getPoint(j - 1),
              polyline_2.getPoint(j))) {
            return true;
          }
        }
      }
      return false;
    }
    for (int i = 1; i < point_count_1; i++) {
      for (int j = 1; j < point_count_2; j++) {
        int is_count = TLcdEllipsoidUtil.intersection2DLineSegments(
            polyline_1.getPoint(i - 1),
            polyline_1.getPoint(i),
            polyline_2.getPoint(j - 1),
            polyline_2.getPoint(j),
            getEllipsoid(),
            getAbsoluteTolerance(),
            firstIntersection,
            secondIntersection
        );
        if (is_count != 0) {
          EllipsoidalShapeUtil.addPoint(firstIntersection, aPointListSFCT);
        }
        if (is_count == -1) {
          EllipsoidalShapeUtil.addPoint(secondIntersection, aPointListSFCT);
        }
      }
    }

    return aPointListSFCT.getPointCount() > 0;
  }

  /**
   * Containment is decided only when both polylines have the same line type. A rhumb polyline
   * paired with a geodesic one is reported as not contained, in either direction.
   */
  private boolean containsLine(ILcdShape aS1, ILcdShape aS2) {
    if(!ShapeCompatibility.boundsInteract(aS1, aS2)){
      return false;
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS1)) {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        return containsLineRhumb(aS1, aS2);
      }
      return false;
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
      return false;
    }
    return containsLineGeodesic(aS1, aS2);
  }

  /**
   * pl1 needs at least two points and pl2 at least one. With two or more points in pl2, each pl2
   * segment must be contained by some single pl1 segment, and the first uncovered one returns
   * false. A one-point pl2 is contained when its point lies on some pl1 segment.
   */
  private boolean containsLineRhumb(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolyline pl1 = (ILcdPolyline) aS1,
        pl2 = (ILcdPolyline) aS2;

    int i, j;
    boolean contains_segment;

    int npoints1 = pl1.getPointCount();
    int npoints2 = pl2.getPointCount();
    if (npoints1 <= 1 || npoints2 < 1) {
      return false;
    }
    // Example: a 3-point pl1 offers segments 0-1 and 1-2, and each pl2 segment is checked against
    // those two one at a time.
    if (npoints2 > 1) {
      for (j = 1; j < npoints2; j++) {
        contains_segment = false;
        // The inner loop stops at the first pl1 segment that contains the current pl2 segment.
        for (i = 1; !contains_segment && i < npoints1; i++) {
          contains_segment = TLcdEllipsoidRhumblineUtil.contains2DLS(
              getEllipsoid(),
              pl1.getPoint(i - 1),
              pl1.getPoint(i),
              pl2.getPoint(j - 1),
              pl2.getPoint(j)
          );
        }

        if (!contains_segment) {
          return false;
        }
      }
      return true;
    } else {
      boolean contain = false;
      for (i = 1; !contain && i < npoints1; i++) {
        contain = TLcdEllipsoidRhumblineUtil.contains2D(
            getEllipsoid(),
            pl1.getPoint(i - 1), pl1.getPoint(i),
            pl2.getPoint(0)
        );
      }
      return contain;
    }
  }


  /**
   * Geodesic counterpart of containsLineRhumb, with the same point-count rules and loops, built on
   * TLcdEllipsoidUtil.
   */
  private boolean containsLineGeodesic(ILcdShape aS1, ILcdShape aS2) {
    ILcdPolyline pl1 = (ILcdPolyline) aS1,
        pl2 = (ILcdPolyline) aS2;

    int i, j;
    boolean contains_segment;

    int npoints1 = pl1.getPointCount();
    int npoints2 = pl2.getPointCount();
    if (npoints1 <= 1 || npoints2 < 1) {
      return false;
    }
    if (npoints2 > 1) {
      for (j = 1; j < npoints2; j++) {
        contains_segment = false;
        for (i = 1; !contains_segment && i < npoints1; i++) {
          contains_segment = TLcdEllipsoidUtil.contains2DLS(
              getEllipsoid(),
              pl1.getPoint(i - 1),
              pl1.getPoint(i),
              pl2.getPoint(j - 1),
              pl2.getPoint(j)
          );
        }

        if (!contains_segment) {
          return false;
        }
      }
      return true;
    } else {
      boolean contain = false;
      for (i = 1; !contain && i < npoints1; i++) {
        contain = TLcdEllipsoidUtil.contains2D(
            getEllipsoid(),
            pl1.getPoint(i - 1),
            pl1.getPoint(i),
            pl2.getPoint(0)
        );
      }
      return contain;
    }
  }

}
