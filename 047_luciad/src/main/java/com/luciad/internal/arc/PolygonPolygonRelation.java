/*
 * Tests relations between two polygons and collects the points where their edges cross. Every test
 * compares each edge of one polygon with each edge of the other, choosing one of three segment
 * routines from whether each polygon uses rhumb lines: both rhumb, one of each, or neither. relate
 * maps code 1 to overlaps, 17 and 33 to contains with the arguments in either order, and 65 to
 * relateAndCollect with no buffer. overlaps and contains first look for any crossing edge and,
 * when none is found, settle the case with a point-in-polygon test. The result points are scratch
 * output reused by every segment test.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.RhumbSegmentIntersection;
import com.luciad.geodesy.SegmentIntersection;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Tests geometric relations between two polygons
 */
class PolygonPolygonRelation extends AbstractIntersector {

  /**
   * Receive up to two intersection points per segment pair from the rhumb-only and planar
   * routines; they go to addUniquePoint before the next pair overwrites them.
   */
  private final ILcd2DEditablePoint resultA = new GeodesicPoint();
  private final ILcd2DEditablePoint resultB = new GeodesicPoint();
  /**
   * Output array for the mixed rhumb and planar routine; the caller reads as many slots as the
   * returned count.
   */
  private final ILcd2DEditablePoint[] resultPoints = new ILcd2DEditablePoint[]{new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  public PolygonPolygonRelation(Ellipsoid aEllipsoid) {
    this.setEllipsoid(aEllipsoid);
  }

  public PolygonPolygonRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    this.setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  /**
   * @param aCode    the relation code: 1, 17, 33 or 65
   * @return true if the relation is found
   */
  @Override
  public boolean relate(ILcdShape aPolygon, ILcdShape aOtherPolygon, int aCode) {
    switch (aCode) {
    case 1:
      return overlaps(aPolygon, aOtherPolygon);
    case 17:
      return contains(aPolygon, aOtherPolygon);
    // The arguments are swapped, so code 33 holds when the other polygon contains this one.
    case 33:
      return contains(aOtherPolygon, aPolygon);
    case 65:
      return relateAndCollect(aPolygon, aOtherPolygon, null, true);
    default:
      // Unsupported relation
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape f, ILcdShape g, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(f, g)) {
      return false;
    }

    // The mixed routine is always given the non-rhumb polygon first, so when only f is rhumb the
    // arguments are swapped.
    if (ShapeUtil.isRhumb(f)) {
      if (ShapeUtil.isRhumb(g)) {
        return intersectGeodesicPairs(f, g, aPoints, asLittleAsPossible);
      } else {
        // The polygon that is not rhumb is passed first
        return intersectGeodesicWithPlanar(g, f, aPoints, asLittleAsPossible);
      }
    } else if (ShapeUtil.isRhumb(g)) {
      return intersectGeodesicWithPlanar(f, g, aPoints, asLittleAsPossible);
    }

    // Neither polygon is rhumb, so the plain segment routine is used.
    return intersectPlanarPairs(f, g, aPoints, asLittleAsPossible);
  }

  /**
   * Compares every edge of f with every edge of g, closing edges included; for 4 and 3 vertices
   * that is 12 pairs. In stop-early mode it returns on the first intersecting pair; otherwise it
   * adds each found point to aPoints and reports whether aPoints holds any point.
   */
  private boolean intersectGeodesicPairs(ILcdShape f, ILcdShape g, PointBuffer aPoints, boolean asLittleAsPossible) {
    ILcdPolygon arcShapeF = (ILcdPolygon) f;
    ILcdPolygon arcShapeG = (ILcdPolygon) g;

    int fPointCount = arcShapeF.getPointCount();
    int gPointCount = arcShapeG.getPointCount();

    if (asLittleAsPossible) {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);
        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          if (RhumbSegmentIntersection.intersects(getEllipsoid(), startF, endF, startG, endG)) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);

        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          // A nonzero count adds resultA; a count of -1 also adds resultB, so resultB is read only
          // in that case.
          int pointCount = RhumbSegmentIntersection.intersectionPoints(startF, endF, startG, endG, getEllipsoid(), resultA, resultB);
          if (pointCount != 0) {
            ShapeGeodesyUtil.addUniquePoint(resultA, aPoints);
          }
          if (pointCount == -1) {
            ShapeGeodesyUtil.addUniquePoint(resultB, aPoints);
          }
        }
      }
      return aPoints.getPointCount() > 0;
    }
  }

  /**
   * Same pairing as intersectGeodesicPairs but with the mixed routine; f is the non-rhumb polygon
   * and g the rhumb one, as every caller here arranges.
   */
  private boolean intersectGeodesicWithPlanar(ILcdShape f, ILcdShape g, PointBuffer aPoints, boolean asLittleAsPossible) {
    ILcdPolygon arcShapeF = (ILcdPolygon) f;
    ILcdPolygon arcShapeG = (ILcdPolygon) g;

    int fPointCount = arcShapeF.getPointCount();
    int gPointCount = arcShapeG.getPointCount();

    if (asLittleAsPossible) {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);

        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          if (RhumbSegmentIntersection.intersectsMixed(getEllipsoid(), startF, endF, startG, endG)) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);

        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          // A positive count k adds the first k result points; a count of -1 makes the loop add
          // nothing, since 0 < -1 is false, and the branch below adds the first two instead.
          int intersections = RhumbSegmentIntersection.mixedIntersectionPoints(startF, endF, startG, endG, getEllipsoid(), resultPoints);
          for (int k = 0; k < intersections; ++k) {
            ShapeGeodesyUtil.addUniquePoint(resultPoints[k], aPoints);
          }
          if (intersections == -1) {
            ShapeGeodesyUtil.addUniquePoint(resultPoints[0], aPoints);
            ShapeGeodesyUtil.addUniquePoint(resultPoints[1], aPoints);
          }
        }
      }
      return aPoints.getPointCount() > 0;
    }
  }

  /**
   * Planar version of the pairwise edge test; unlike the rhumb routines, its point-returning call
   * also takes the tolerance.
   */
  private boolean intersectPlanarPairs(ILcdShape f, ILcdShape g, PointBuffer aPoints, boolean asLittleAsPossible) {
    ILcdPolygon arcShapeF = (ILcdPolygon) f;
    ILcdPolygon arcShapeG = (ILcdPolygon) g;

    int fPointCount = arcShapeF.getPointCount();
    int gPointCount = arcShapeG.getPointCount();

    if (asLittleAsPossible) {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);

        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          if (SegmentIntersection.intersects(getEllipsoid(), startF, endF, startG, endG)) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < fPointCount; ++i) {
        ILcdPoint startF = arcShapeF.getPoint(i);
        ILcdPoint endF = arcShapeF.getPoint((i + 1) % fPointCount);

        for (int j = 0; j < gPointCount; ++j) {
          ILcdPoint startG = arcShapeG.getPoint(j);
          ILcdPoint endG = arcShapeG.getPoint((j + 1) % gPointCount);

          int intersections = SegmentIntersection.intersectionPoints(startF, endF, startG, endG, getEllipsoid(), getTolerance(), resultA, resultB);

          if (intersections != 0) {
            ShapeGeodesyUtil.addUniquePoint(resultA, aPoints);
          }
          if (intersections == -1) {
            ShapeGeodesyUtil.addUniquePoint(resultB, aPoints);
          }

        }
      }
      return aPoints.getPointCount() > 0;
    }
  }

  /**
   * Two polygons overlap when any edge pair intersects; without a crossing, each boundary lies
   * wholly inside or wholly outside the other polygon, so testing one vertex of each against the
   * other decides whether one encloses the other.
   */
  private boolean overlaps(ILcdShape f, ILcdShape g) {
    if (!GeometryRelator.boundsInteract(f, g)) {
      return false;
    }

    if (ShapeUtil.isRhumb(f)) {
      if (ShapeUtil.isRhumb(g)) {
        if (intersectGeodesicPairs(f, g, null, true)) {
          // Intersecting edges, so they are overlapping
          return true;
        }
      } else {
        if (intersectGeodesicWithPlanar(g, f, null, true)) {
          return true;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(g)) {
        if (intersectGeodesicWithPlanar(f, g, null, true)) {
          return true;
        }
      } else {
        if (intersectPlanarPairs(f, g, null, true)) {
          return true;
        }
      }
    }

    // No edge intersections: check whether one polygon lies inside the other.
    ILcdPolygon arcShapeF = (ILcdPolygon) f;
    ILcdPolygon arcShapeG = (ILcdPolygon) g;

    // The count checks keep getPoint(0) from being read on an empty polygon; an empty polygon
    // makes its own half false.
    return ((arcShapeF.getPointCount() > 0) && g.contains2D(arcShapeF.getPoint(0))) ||
           ((arcShapeG.getPointCount() > 0) && f.contains2D(arcShapeG.getPoint(0)));
  }

  /**
   * Holds when f contains g: any edge crossing rules it out, and without one g lies wholly inside
   * or outside f, so g's first vertex decides; an empty g is never reported as contained.
   */
  private boolean contains(ILcdShape f, ILcdShape g) {
    if (!GeometryRelator.boundsInteract(f, g)) {
      return false;
    }

    if (ShapeUtil.isRhumb(f)) {
      if (ShapeUtil.isRhumb(g)) {
        if (intersectGeodesicPairs(f, g, null, true)) {
          // Intersecting edges, so f does not contain g.
          return false;
        }
      } else {
        if (intersectGeodesicWithPlanar(g, f, null, true)) {
          return false;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(g)) {
        if (intersectGeodesicWithPlanar(f, g, null, true)) {
          return false;
        }
      } else {
        if (intersectPlanarPairs(f, g, null, true)) {
          return false;
        }
      }
    }

    // No edge intersections: g is contained if its first point lies inside f.
    ILcdPolygon arcShapeG = (ILcdPolygon) g;
    return (arcShapeG.getPointCount() > 0) && f.contains2D(arcShapeG.getPoint(0));
  }
}
