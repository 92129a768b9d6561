package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * This class provides ellipsoidal topology support for {@link com.luciad.shape.ILcdPolygon polygons} and
 * {@link com.luciad.shape.ILcdPolyline polylines}.
 */
class PolygonPolylineTopology extends ALin2DEllipsoidalBinaryTopology {

  /**
   * Scratch outputs shared across calls, so an instance is not usable from several threads at
   * once.
   */
  private final ILcd2DEditablePoint intersectionPoint1 = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint intersectionPoint2 = new TLcdLonLatPoint();
  /**
   * Room for up to three crossings per geodesic/rhumb line segment pair.
   */
  private final ILcd2DEditablePoint intersectionPoints[] = {new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()};

  /**
   * Creates a polygon polyline topology on the given ellipsoid.
   *
   * @param aEllipsoid The ellipsoid for the topology.
   */
  public PolygonPolylineTopology(final ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  /**
   * Creates a polygon polyline topology on a specified ellipsoid.
   *
   * @param aEllipsoid    The ellipsoid for the topology.
   * @param aRelativeTolerance The relative tolerance.
   * @param aAbsoluteTolerance The absolute tolerance.
   */
  public PolygonPolylineTopology(final ILcdEllipsoid aEllipsoid, final double aRelativeTolerance, final double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Checks the specified topological relation between two shapes.
   *
   * @param aS1    The shape to use as the source of the relation
   * @param aS2    The shape to use as the target of the relation
   * @param aRel   An int constant that specifies the relation.
   *
   * @return <code>true</code> when aS1 relates to aS2 as specified in aRel.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    switch (aRel) {
      case 1: // overlap
        return overlapsTest(aS1, aS2);
      case 17: // aS1 contains aS2
        return containsTest(aS1, aS2);
      // A polyline has no area, so it can contain nothing.
      case 33: // a polyline never contains a polygon
        return false;
      case 65: // outlines intersect
        return lineIntersectionSFCT(aS1, aS2, null, true);
    }
    return false;
  }

  /**
   * Calculates the intersection between the line segments of two shapes.
   * Will return all intersections when {@code aIntersectionTestOnly} is <code>false</code> and will stop searching for intersections immediately when
   * {@code aIntersectionTestOnly} is <code>true</code>. In the last case the resulting intersection list is not fully correct but the return value will be true when there is an intersection.
   *
   * @param aS1                   A 2D shape.
   * @param aS2                   Another 2D shape.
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
        // Unlike the polygon-polygon case, no swap is done here: the mixed helper always takes the
        // polygon first, whichever of the two is the rhumb line.
        return mixedLineIntersection(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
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
   * The polygon ring is closed with a modulo index, but the polyline is open: n2 = count - 1
   * segments, and there are none for 0 or 1 points.
   */
  private boolean rhumbLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolyline p2 = (ILcdPolyline) aS2;

    int n1 = p1.getPointCount();
    // Example: a 4-point polyline has 3 segments, j = 0..2 using j+1 up to 3.
    int n2 = p2.getPointCount() - 1;

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (TLcdEllipsoidRhumblineUtil.intersects2DLS(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2.getPoint(j + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2.getPoint(j + 1),
                                                                               getEllipsoid(), intersectionPoint1, intersectionPoint2);
          // -1 means the segments overlap along a stretch, giving two end points.
          if (is_count != 0) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint1, aPointListSFCT);
          }
          if (is_count == -1) {
            EllipsoidalShapeUtil.addPoint(intersectionPoint2, aPointListSFCT);
          }
        }
      }
      // Full mode needs a non-null list.
      return aPointListSFCT.getPointCount() > 0;
    }
  }

  /**
   * The polygon is always p1 here, whichever shape has rhumb line edges.
   */
  private boolean mixedLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    boolean rhumbPolygon = EllipsoidalShapeUtil.isRhumbline(aS1);
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolyline p2 = (ILcdPolyline) aS2;

    int n1 = p1.getPointCount();
    int n2 = p2.getPointCount() - 1;

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (rhumbPolygon
              ? TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(getEllipsoid(), p2.getPoint(j), p2.getPoint(j + 1), p1.getPoint(i), p1.getPoint((i + 1) % n1))
              : TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2
              .getPoint(j + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = rhumbPolygon
                         ? TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p2.getPoint(j), p2.getPoint(j + 1),
                                                                                        p1.getPoint(i), p1.getPoint((i + 1) % n1), getEllipsoid(), intersectionPoints)
                         : TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p1.getPoint(i), p1.getPoint((i + 1) % n1),
                                                                                        p2.getPoint(j), p2.getPoint(j + 1), getEllipsoid(), intersectionPoints);
          // A negative count is handled below, not in this loop.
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

  private boolean geodesicLineIntersection(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    ILcdPolygon p1 = (ILcdPolygon) aS1;
    ILcdPolyline p2 = (ILcdPolyline) aS2;

    int n1 = p1.getPointCount();
    int n2 = p2.getPointCount() - 1;

    if (aIntersectionTestOnly) {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          if (TLcdEllipsoidUtil.intersects2DLS(getEllipsoid(), p1.getPoint(i), p1.getPoint((i + 1) % n1), p2.getPoint(j), p2.getPoint(j + 1))) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < n1; i++) {
        for (int j = 0; j < n2; j++) {
          int is_count = TLcdEllipsoidUtil.intersection2DLineSegments(p1.getPoint(i), p1.getPoint((i + 1) % n1),
                                                                      p2.getPoint(j), p2.getPoint(j + 1),
                                                                      getEllipsoid(), getAbsoluteTolerance(),
                                                                      intersectionPoint1, intersectionPoint2);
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
   * With no crossings, the polyline lies wholly inside or wholly outside the polygon, so its first
   * point decides; the reverse check of polygon in polyline is meaningless.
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
        if (mixedLineIntersection(aS1, aS2, null, true)) {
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

    ILcdPolyline pg2 = (ILcdPolyline) aS2;

    // No intersections; is p2 within p1?
    return pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0));
  }

  /**
   * Same test as overlap but negated on crossings: any crossing or touch of the boundary means the
   * polyline is not contained.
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
        if (mixedLineIntersection(aS1, aS2, null, true)) {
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
    ILcdPolyline pg2 = (ILcdPolyline) aS2;

    return pg2.getPointCount() > 0 && aS1.contains2D(pg2.getPoint(0));
  }

}
