/*
 * Computes the planar convex hull of points gathered from points, point lists, polygonal surfaces
 * and nested shape lists, and returns it as a TLcdXYPolygon. convexHull wraps several inputs in
 * one shape list. collectPoints flattens that shape into a list of points, and monotoneChain sorts
 * the list and builds the hull. The spherical finder calls collectPoints and monotoneChain
 * directly, so their static signatures are shared.
 */
package com.luciad.internal.geometry2.convexhull;

import com.luciad.internal.geometry2.SurfaceUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPolygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TLinCartesianConvexHullFinder implements ILinConvexHullFinder {

  @Override
  public ILcdShape convexHull(ILcdShape... aShapes) {
    // A single input is used as it is; several inputs are wrapped so that collectPoints can walk
    // them as one list.
    ILcdShape shape = aShapes.length == 1 ? aShapes[ 0 ] : new TLcdShapeList(aShapes);
    ArrayList<ILcdPoint> points = collectPoints(shape);
    points = monotoneChain(points);

    if (points == null) {
      return null;
    }

    // The hull points come out counterclockwise with no repeated closing point; inserting at index
    // i appends each one in order.
    TLcdXYPolygon result = new TLcdXYPolygon();
    for (int i = 0; i < points.size(); i++) {
      result.insert2DPoint(i, points.get(i).getX(), points.get(i).getY());
    }
    return result;
  }

  /**
   * Surfaces are first turned into complex polygons. Nested shape lists are walked with an
   * explicit stack, so point order does not follow input order; this does not matter because the
   * hull sorts the points. A shape that is not a point, point list or shape list adds nothing.
   */
  static ArrayList<ILcdPoint> collectPoints(ILcdShape aShape) {
    ArrayList<ILcdPoint> points = new ArrayList<ILcdPoint>();

    if (aShape instanceof ILcdSurface) {
      aShape = SurfaceUtil.toComplexPolygon((ILcdSurface) aShape);
    }
    if (aShape instanceof ILcdPoint) {
      points.add((ILcdPoint) aShape);
    } else if (aShape instanceof ILcdPointList) {
      ILcdPointList pointList = (ILcdPointList) aShape;
      for (int i = 0; i < pointList.getPointCount(); i++) {
        points.add(pointList.getPoint(i));
      }
    } else if (aShape instanceof ILcdShapeList) {
      ArrayList<ILcdShapeList> lists = new ArrayList<ILcdShapeList>();
      lists.add((ILcdShapeList) aShape);

      while (lists.size() > 0) {
        ILcdShapeList list = lists.get(lists.size() - 1);
        lists.remove(lists.size() - 1);
        for (int i = 0; i < list.getShapeCount(); i++) {
          ILcdShape shape = list.getShape(i);
          if (shape instanceof ILcdSurface) {
            shape = SurfaceUtil.toComplexPolygon((ILcdSurface) shape);
          }
          if (shape instanceof ILcdShapeList) {
            lists.add((ILcdShapeList) shape);
          } else {
            if (shape instanceof ILcdPoint) {
              points.add((ILcdPoint) shape);
            } else if (shape instanceof ILcdPointList) {
              ILcdPointList p = (ILcdPointList) shape;
              for (int j = 0; j < p.getPointCount(); j++) {
                points.add(p.getPoint(j));
              }
            }
          }
        }
      }
    }
    return points;
  }

  @Override
  public boolean supportsShape(ILcdShape aShape) {
    // A shape list is supported only when every member is, so an empty list counts as supported.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aShape;
      for (int i = 0; i < list.getShapeCount(); i++) {
        if (!supportsShape(list.getShape(i))) {
          return false;
        }
      }
      return true;
    } else if (aShape instanceof ILcdSurface) {
      return SurfaceUtil.isPolygonalSurface((ILcdSurface) aShape);
    } else {
      return aShape instanceof ILcdPointList || aShape instanceof ILcdPoint;
    }
  }

  /**
   * Builds the hull with Andrew's monotone chain. After sorting, the upper chain runs from largest
   * to smallest x and the lower chain runs back, each keeping only left turns, so collinear and
   * interior points drop out. For example, (0,0),(2,0),(1,1),(1,-1),(1,0) gives
   * (2,0),(1,1),(0,0),(1,-1). Lists of fewer than three points come back unsorted, as given. The
   * caller's list is sorted in place.
   */
  static ArrayList<ILcdPoint> monotoneChain(ArrayList<ILcdPoint> aPoints) {
    if (aPoints.size() < 3) {
      return aPoints;
    }

    // Sorts by descending x, then descending y for equal x. Equal points compare as 0.
    Collections.sort(aPoints, new Comparator() {
      public int comparePoints(ILcdPoint o1, ILcdPoint o2) {
        if (o1.getX() < o2.getX()) {
          return 1;
        } else if (o1.getX() == o2.getX()) {
          return o1.getY() < o2.getY() ? 1 : (o1.getY() == o2.getY() ? 0 : -1);
        }
        return -1;
      }

      @Override
      public int compare(Object o1, Object o2) {
        return comparePoints((ILcdPoint) o1, (ILcdPoint) o2);
      }
    });

    ArrayList<ILcdPoint> upper = new ArrayList<ILcdPoint>();

    upper.add(aPoints.get(0));
    upper.add(aPoints.get(1));

    for (int i = 2; i < aPoints.size(); i++) {
      upper.add(aPoints.get(i));
      // Pops the middle point while the last three points make no left turn. For
      // (2,0),(1,-1),(0,0) the cross product is -2, so (1,-1) is removed; (1,1) in its place gives
      // +2 and stays.
      while (upper.size() > 2 && !isConvex(upper)) {
        upper.remove(upper.size() - 2);
      }
    }

    // The lower chain starts at the smallest-x point and walks the sorted list backwards. Its two
    // end points duplicate the ends of the upper chain, so they are removed before the chains are
    // joined.
    ArrayList<ILcdPoint> lower = new ArrayList<ILcdPoint>();
    lower.add(aPoints.get(aPoints.size() - 1));
    lower.add(aPoints.get(aPoints.size() - 2));

    for (int i = aPoints.size() - 3; i >= 0; i--) {
      lower.add(aPoints.get(i));
      while (lower.size() > 2 && !isConvex(lower)) {
        lower.remove(lower.size() - 2);
      }
    }
    // remove extreme points
    lower.remove(0);
    lower.remove(lower.size() - 1);

    for (int i = 0; i < lower.size(); i++) {
      upper.add(lower.get(i));
    }
    return upper;
  }

  private static boolean isConvex(ArrayList<ILcdPoint> aPoints) {
    ILcdPoint a = aPoints.get(aPoints.size() - 3);
    ILcdPoint b = aPoints.get(aPoints.size() - 2);
    ILcdPoint c = aPoints.get(aPoints.size() - 1);
    return orientation(a.getX(), a.getY(), b.getX(), b.getY(), c.getX(), c.getY()) == -1;
  }

  // Return -1 if counter clockwise, 1 if clockwise, 0 if collinear
  private static int orientation(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2) {
    // value is the cross product (b-a)x(c-a), which is positive for a left turn; the sign is
    // therefore inverted on return.
    double value = (aX1 - aX0) * (aY2 - aY0) - (aY1 - aY0) * (aX2 - aX0);

    if (value == 0) {
      return 0;
    } else {
      return value < 0 ? 1 : -1;
    }
  }
}
