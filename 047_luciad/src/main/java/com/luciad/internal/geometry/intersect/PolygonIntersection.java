/*
 * Relates a closed polygon, the first input, to an Ellipse2D2, the second, by testing every
 * polygon edge against every Ellipse2D2 segment. The two inputs' rhumb flags pick the routines:
 * both rhumb use RhumbSegmentUtil's rhumb routines, exactly one rhumb uses its mixed routines, and
 * neither uses the sphere utilities. relateAndCollect and the predicates for parameters 1 and 17
 * share this dispatch. The predicates call the collectors in boolean-only mode, then test whether
 * the second shape's first point lies inside the polygon.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geodesy.RhumbSegmentUtil;
import com.luciad.geodesy.SphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/** Computes the intersection relation and intersection points between a closed ArcShape and an Ellipse2D2. */
class PolygonIntersection extends IntersectionOperator {

  /**
   * Scratch outputs for the two-point segment routines; every edge pair overwrites them before
   * ArcHelper.addPoint copies them.
   */
  private final ILcd2DEditablePoint intersection1 = new GeodesicPoint();
  private final ILcd2DEditablePoint intersection2 = new GeodesicPoint();
  /**
   * Three-slot output array for the mixed routine; the caller reads as many leading entries as the
   * returned count.
   */
  private final ILcd2DEditablePoint[] intersections = new ILcd2DEditablePoint[]{
      new GeodesicPoint(),
      new GeodesicPoint(),
      new GeodesicPoint()
  };

  @Override
  public boolean relate(ILcdShape input1, ILcdShape input2, int parameter) {
    switch (parameter) {
    case 1:
      return hasIntersectionOrContainment(input1, input2);
    case 17:
      return isNotIntersecting(input1, input2);
    case 33:
      return false;
    case 65:
      return relateAndCollect(input1, input2, null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape input1, ILcdShape input2, PointBuffer resultPoints, boolean onlyBool) {
    // Disjoint bounds return false before any segment work, so the buffer is left untouched.
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }
    // Each collector casts the first input to ILcdPolygon and the second to Ellipse2D2 without
    // checking.
    if (ShapeUtil.isRhumb(input1)) {
      if (ShapeUtil.isRhumb(input2)) {
        return collectIntersections(input1, input2, resultPoints, onlyBool);
      } else {
        return collectMultiIntersections(input1, input2, resultPoints, onlyBool);
      }
    } else {
      if (ShapeUtil.isRhumb(input2)) {
        return collectMultiIntersections(input1, input2, resultPoints, onlyBool);
      } else {
        return collectLineIntersections(input1, input2, resultPoints, onlyBool);
      }
    }
  }

  private boolean collectIntersections(ILcdShape ellipse1, ILcdShape ellipse2, PointBuffer resultPoints, boolean onlyBool) {
    ILcdPolygon arc = (ILcdPolygon) ellipse1;
    Ellipse2D2 pg2 = (Ellipse2D2) ellipse2;

    int pointCount1 = arc.getPointCount();
    // The second shape is open, so n points give n - 1 segments, while the modulo below closes the
    // polygon; e.g. 4 polygon points and 5 other points give 4 x 4 = 16 pairs, with edge 3 running
    // from point 3 back to point 0.
    int pointCount2 = pg2.getPointCount() - 1;

    if (onlyBool) { //return true at first relation hit.
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          boolean ok = RhumbSegmentUtil.segmentsIntersect(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                          pg2.getPoint(j), pg2.getPoint(j + 1));
          if (ok) {
            return true;
          }
        }
      }
      return false;
    } else {
      // This branch ends by calling resultPoints.getPointCount(), so a non-null buffer is required
      // whenever onlyBool is false.
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          int interCount = RhumbSegmentUtil.segmentIntersections(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                                 pg2.getPoint(j), pg2.getPoint(j + 1),
                                                                 intersection1, intersection2);
          // Any non-zero count stores intersection1, and a count of -1 also stores intersection2,
          // so -1 yields two points and a positive count yields one.
          if (interCount != 0) {
            ArcHelper.addPoint(intersection1, resultPoints);
          }
          if (interCount == -1) {
            ArcHelper.addPoint(intersection2, resultPoints);
          }
        }
      }
      return resultPoints.getPointCount() > 0;
    }
  }

  private boolean collectMultiIntersections(ILcdShape ellipse1, ILcdShape ellipse2, PointBuffer resultPoints, boolean onlyBool) {
    ILcdPolygon arc = (ILcdPolygon) ellipse1;
    Ellipse2D2 pg2 = (Ellipse2D2) ellipse2;

    int pointCount1 = arc.getPointCount();
    int pointCount2 = pg2.getPointCount() - 1;

    if (onlyBool) { //return true at first relation hit.
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          boolean ok = RhumbSegmentUtil.mixedSegmentsIntersect(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                               pg2.getPoint(j), pg2.getPoint(j + 1));
          if (ok) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          int interCount = RhumbSegmentUtil.mixedSegmentIntersections(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                                      pg2.getPoint(j), pg2.getPoint(j + 1),
                                                                      intersections);
          // A positive count copies that many leading entries; for -1 this loop does not run and
          // the next test copies entries 0 and 1.
          for (int k = 0; k < interCount; ++k) {
            ArcHelper.addPoint(intersections[k], resultPoints);
          }
          if (interCount == -1) {
            ArcHelper.addPoint(intersections[0], resultPoints);
            ArcHelper.addPoint(intersections[1], resultPoints);
          }
        }
      }
      return resultPoints.getPointCount() > 0;
    }
  }

  private boolean collectLineIntersections(ILcdShape ellipse1, ILcdShape ellipse2, PointBuffer resultPoints, boolean onlyBool) {
    ILcdPolygon arc = (ILcdPolygon) ellipse1;
    Ellipse2D2 pg2 = (Ellipse2D2) ellipse2;

    int pointCount1 = arc.getPointCount();
    int pointCount2 = pg2.getPointCount() - 1;

    if (onlyBool) { //return true at first relation hit.
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          boolean ok = TLcdSphereUtil.intersects2DLS(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                    pg2.getPoint(j), pg2.getPoint(j + 1));
          if (ok) {
            return true;
          }
        }
      }
      return false;
    } else {
      for (int i = 0; i < pointCount1; ++i) {
        for (int j = 0; j < pointCount2; ++j) {
          // Same count rule as the rhumb branch: a non-zero count stores intersection1, and -1
          // also stores intersection2.
          int interCount = SphereUtil.segmentIntersections(arc.getPoint(i), arc.getPoint((i + 1) % pointCount1),
                                                           pg2.getPoint(j), pg2.getPoint(j + 1),
                                                           intersection1, intersection2);
          if (interCount != 0) {
            ArcHelper.addPoint(intersection1, resultPoints);
          }
          if (interCount == -1) {
            ArcHelper.addPoint(intersection2, resultPoints);
          }
        }
      }
      return resultPoints.getPointCount() > 0;
    }
  }

  /**
   * True if the boundaries intersect, or else if the first point of the second shape lies inside the first shape.
   */
  private boolean hasIntersectionOrContainment(ILcdShape input1, ILcdShape input2) {
    // Disjoint bounds rule out both crossings and containment, so this returns false without any
    // segment test.
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }

    if (ShapeUtil.isRhumb(input1)) {
      if (ShapeUtil.isRhumb(input2)) {
        if (collectIntersections(input1, input2, null, true)) {
          return true;
        }
      } else {
        if (collectMultiIntersections(input1, input2, null, true)) {
          return true;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(input2)) {
        if (collectMultiIntersections(input1, input2, null, true)) {
          return true;
        }
      } else {
        if (collectLineIntersections(input1, input2, null, true)) {
          return true;
        }
      }
    }
    // Reached only when no edge pair crosses; an Ellipse2D2 with no points returns false.
    Ellipse2D2 pg2 = (Ellipse2D2) input2;
    return pg2.getPointCount() > 0 && input1.contains2D(pg2.getPoint(0));
  }

  /**
   * True only when the bounds overlap, no polygon edge crosses a segment of the second shape, and
   * that shape's first point lies inside the polygon; any crossing returns false at once.
   */
  private boolean isNotIntersecting(ILcdShape input1, ILcdShape input2) {
    if (!RectangleRelation.boundsIntersect(input1, input2)) {
      return false;
    }

    if (ShapeUtil.isRhumb(input1)) {
      if (ShapeUtil.isRhumb(input2)) {
        if (collectIntersections(input1, input2, null, true)) {
          return false;
        }
      } else {
        if (collectMultiIntersections(input1, input2, null, true)) {
          return false;
        }
      }
    } else {
      if (ShapeUtil.isRhumb(input2)) {
        if (collectMultiIntersections(input1, input2, null, true)) {
          return false;
        }
      } else {
        if (collectLineIntersections(input1, input2, null, true)) {
          return false;
        }
      }
    }
    Ellipse2D2 pg2 = (Ellipse2D2) input2;
    return pg2.getPointCount() > 0 && input1.contains2D(pg2.getPoint(0));
  }
}
