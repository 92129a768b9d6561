package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This class provides ellipsoidal topology support for {@link ILcdPolygon polygons}.
 */
class PolygonPolygonTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch outputs reused for every segment pair, so one instance must not be used by two threads
   * at once; addPoint is called with them right after each call.
   */
  private final ILcd2DEditablePoint intersectionPoint1 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint intersectionPoint2 = new TLcdLonLatPoint();
  /**
   * Three slots because the geodesic/rhumb line routine may report up to three crossings per
   * segment pair.
   */
  private final ILcd2DEditablePoint intersectionPoints[] = {new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  /**
   * Creates a polygon topology on the given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid for the topology.
   */
  public PolygonPolygonTopology(final ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a polygon topology on the given ellipsoid with the given tolerances.
   *
   * @param aEllipsoid         The ellipsoid for the topology.
   * @param aRelativeTolerance The relative tolerance.
   * @param aAbsoluteTolerance The absolute tolerance.
   */
  public PolygonPolygonTopology(final ILcdEllipsoid aEllipsoid, final double aRelativeTolerance, final double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }


  /**
   * Checks the specified topological relation between two shapes.
   *
   * @param aS1  The shape to use as the source of the relation
   * @param aS2  The shape to use as the target of the relation
   * @param aRel An int constant that specifies the relation.
   * @return <code>true</code> when aS1 relates to aS2 as specified in aRel.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch (aRel) {
    // Relation codes are plain ints here: 1 overlap, 17 and 33 the two containment directions, 65
    // outline intersection; any other value yields false.
    case 1: // overlap
      return overlapsTest(aS1, aS2);
    case 17: // aS1 contains aS2
      return containsTest(aS1, aS2);
    case 33: // aS2 contains aS1
      return containsTest(aS2, aS1);
    case 65: // outlines intersect
      // Passing null for the list is allowed only because the test-only path never touches it.
      return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    return false;
  }

  /**
   * Calculates the intersection between the line segments of two shapes.
   * Will return all intersections when {@code aIntersectionTestOnly} is <code>false</code> and will stop searching for intersections immediately when
   * {@code aIntersectionTestOnly} is <code>true</code>. In the last case the resulting intersection list is not fully correct but the return value will be true when there is an intersection.
   *
   * @param aS1                     A 2D shape.
   * @param aS2                     Another 2D shape.
   * @param aPointListSFCT          The list in which the intersections will be stored. May be <code>null</code> when {@code aIntersectionTestOnly} is <code>true</code>.
   * @param aIntersectionTestOnly   Indicates whether only the test for intersections should be performed and not the calculation of the intersection points.
   * @return <code>true</code> in case there is at least one intersection between the two shapes; <code>false</code> otherwise.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS1)) {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        return rhumbLineIntersection(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        // The mixed helper expects the geodesic polygon first, so the arguments are swapped when
        // only aS1 is a rhumb line.
        return mixedLineIntersection(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        return mixedLineIntersection(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return geodesicLineIntersection(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      }
    }
  }

  /**
   * Both polygons have rhumb line edges. The modulo index closes each ring, so with n points there
   * are n edges, the last running from point n-1 back to point 0.
   */
  private boolean rhumbLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolygon p2 = (ILcdPolygon) aS2;

    int n1 = p1.getPointCount();
    int n2 = p2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (TLcdEllipsoidRhumblineUtil.intersects2DLS(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2.getPoint((j + 1) % n2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j),
                                                                               p2.getPoint((j + 1) % n2), getEllipsoid(), intersectionPoint1,
                                                                               intersectionPoint2);
          // A count of -1 marks overlapping collinear segments, which yield two end points; 1
          // yields one point, and 0 yields none.
          if (is_count != 0) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint1, aPointListSFCT);
          }
          if (is_count == -1) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      // In full mode aPointListSFCT must be non-null, and the result also counts points that were
      // already in the list before the call.
      return aPointListSFCT.getPointCount() > 0;
    }
  }


  /**
   * p1 must be the geodesic polygon and p2 the rhumb line polygon, whatever order the caller holds
   * them in.
   */
  private boolean mixedLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolygon p2 = (ILcdPolygon) aS2;

    int n1 = p1.getPointCount();
    int n2 = p2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2
              .getPoint((j + 1) % n2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2
              .getPoint((j + 1) % n2), getEllipsoid(), intersectionPoints);
          // A negative count skips this loop, so the -1 case is handled only by the two explicit
          // adds below.
          for (int k = 0; k < is_count; k++) {
            EllipsoidalShapeUtil.addPoint(intersectionPoints[k], aPointListSFCT);
          }

          if (is_count == -1) {
            EllipsoidalShapeUtil.addPoint(intersectionPoints[0], aPointListSFCT);
            EllipsoidalShapeUtil.addPoint(intersectionPoints[1], aPointListSFCT);
          }
        }
      }
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * Only the geodesic routine takes the absolute tolerance; the rhumb line routines here get no
   * tolerance.
   */
  private boolean geodesicLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolygon p2 = (ILcdPolygon) aS2;

    int n1 = p1.getPointCount();
    int n2 = p2.getPointCount();

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (TLcdEllipsoidUtil.intersects2DLS(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1),
                                               p2.getPoint(j), p2.getPoint((j + 1) % n2))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = TLcdEllipsoidUtil.intersection2DLineSegments(p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2.getPoint((j + 1) % n2),
                                                                      getEllipsoid(), getAbsoluteTolerance(), intersectionPoint1, intersectionPoint2);
          if (is_count != 0) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint1, aPointListSFCT);
          }
          if (is_count == -1) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * Overlap means either the outlines cross or one polygon lies inside the other, which is tested
   * with a single vertex.
   */
  private boolean overlapsTest(ILcdShape aS1, ILcdShape aS2) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS1)) {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        if (rhumbLineIntersection(aS1, aS2, null, true)) {
          return true;
        }
      } else {
        if (mixedLineIntersection(aS2, aS1, null, true)) {
          return true;
        }
      }
    } else {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        if (mixedLineIntersection(aS1, aS2, null, true)) {
          return true;
        }
      } else {
        if (geodesicLineIntersection(aS1, aS2, null, true)) {
          return true;
        }
      }
    }

    // Once the outlines do not cross, each polygon is wholly inside or wholly outside the other,
    // so one vertex decides it.
    ILcdPolygon pg1 = (ILcdPolygon) aS1;
    ILcdPolygon pg2 = (ILcdPolygon) aS2;

    // No intersections; is p1 within p2?
    return (pg1.getPointCount() > 0 && aS2.contains2D(pg1.getPoint(0)))
        // No intersections; is p2 within p1?
        || (pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0)));
  }

  /**
   * Any outline crossing rules out containment, even a touch, so containment here is strict.
   */
  private boolean containsTest(ILcdShape aS1, ILcdShape aS2) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    if (EllipsoidalShapeUtil.isRhumbline(aS1)) {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        if (rhumbLineIntersection(aS1, aS2, null, true)) {
          return false;
        }
      } else {
        if (mixedLineIntersection(aS2, aS1, null, true)) {
          return false;
        }
      }
    } else {
      if (EllipsoidalShapeUtil.isRhumbline(aS2)) {
        if (mixedLineIntersection(aS1, aS2, null, true)) {
          return false;
        }
      } else {
        if (geodesicLineIntersection(aS1, aS2, null, true)) {
          return false;
        }
      }
    }
    // With no crossings, aS1 contains aS2 exactly when one vertex of aS2 lies inside aS1; an empty
    // aS2 is never contained.
    ILcdPolygon pg2 = (ILcdPolygon) aS2;

    return pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0));
  }

}
