/*
 * Relates a polygon to an axis-aligned rectangle given as bounds, whose corners are derived from
 * its location, width and height. Codes 1, 17 and 33 combine vertex-in-rectangle and
 * corner-in-polygon tests with code 65, which runs hasEdgeIntersection. That static method tests
 * each edge of a point list against the rectangle's four sides as vertical and horizontal line
 * pieces, with rhumb or plain routines chosen by a flag, and can leave out the closing edge.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.ShapeUtil;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Relation tests between an ArcShape and a Bounds rectangle.
 */
class PolygonRectangleRelation extends AbstractIntersector {

  public PolygonRectangleRelation(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public PolygonRectangleRelation(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aPolygon, ILcdShape aRectangle, int aCode) {
    if (!GeometryRelator.boundsInteract(aPolygon, aRectangle)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aPolygon;
    int polygonPointCount = polygon.getPointCount();
    // An empty polygon relates to nothing, which also keeps the later getPoint calls in range.
    if (polygonPointCount <= 0) {
      return false;
    }
    ILcdBounds bounds = (ILcdBounds) aRectangle;

    // The four corners follow from these values; for location (10, 20), width 5 and height 3 they
    // are (10, 20), (15, 20), (10, 23) and (15, 23).
    double xLeft = bounds.getLocation().getX();
    double yBottom = bounds.getLocation().getY();
    double width = bounds.getWidth();
    double height = bounds.getHeight();

    boolean result = false;
    boolean cornerPointOnBoundary = false;
    switch (aCode) {
    case 1:
      // Start with the easiest test! If a vertex of the polygon is inside the
      // rectangle we're done as well
      int vertexIndex = 0;
      // Stops as soon as one vertex lies in the rectangle.
      while (!cornerPointOnBoundary && vertexIndex < polygonPointCount) {
        cornerPointOnBoundary = bounds.contains2D(polygon.getPoint(vertexIndex));
        ++vertexIndex;
      }

      // Otherwise a corner of the rectangle may lie inside the polygon
      if (cornerPointOnBoundary
          || polygon.contains2D(xLeft, yBottom)
          || polygon.contains2D(xLeft + width, yBottom)
          || polygon.contains2D(xLeft, yBottom + height)
          || polygon.contains2D(xLeft + width, yBottom + height)) {
        result = true;
      } else {
        // All right, we're left with the final and most expensive test.
        result = relate(aPolygon, aRectangle, 65);
      }
      break;
    case 17:
      // The rectangle is inside the polygon only when all four corners are and no polygon edge
      // crosses a rectangle side; corners alone miss a polygon edge that cuts in between them.
      result = polygon.contains2D(xLeft, yBottom) && polygon.contains2D(xLeft + width, yBottom) &&
               polygon.contains2D(xLeft, yBottom + height) &&
               polygon.contains2D(xLeft + width, yBottom + height);
      if (result) {
        result = !relate(aPolygon, aRectangle, 65);
      }
      break;
    case 33:
      // Start with the easiest test!
      result = true;
      vertexIndex = 0;
      while (result && vertexIndex < polygonPointCount) {
        result = bounds.contains2D(polygon.getPoint(vertexIndex));
        ++vertexIndex;
      }
      // Now check whether the polygon edges cross the rectangle edges
      if (result) {
        result = !relate(aPolygon, aRectangle, 65);
      }
      break;
    case 65:
      result = relateAndCollect(aPolygon, aRectangle, null, true);
      break;
    default:
      // Unsupported relation
      result = false;
    }
    return result;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aPolygon, ILcdShape aRectangle, PointBuffer aPoints, boolean asLittleAsPossible) {
    if (!GeometryRelator.boundsInteract(aPolygon, aRectangle)) {
      return false;
    }

    // pRepeat is true here so the closing edge from the last vertex back to the first is also
    // tested.
    return hasEdgeIntersection((ILcdPolygon) aPolygon, (ILcdBounds) aRectangle, true, getEllipsoid(), getTolerance(), getPlainTolerance(), asLittleAsPossible, aPoints, ShapeUtil.isRhumb(aPolygon));
  }

  /**
   * Tests each edge of aShape against the left, right, bottom and top sides of the rectangle, in
   * that order. In stop-early mode the first hit returns true; otherwise all four sides of every
   * edge are tested so each routine can add its points to aPoints, and the result records whether
   * any side was hit.
   */
  static boolean hasEdgeIntersection(ILcdPointList aShape, ILcdBounds aRectangle, boolean pRepeat, Ellipsoid aEllipsoid, double aTolerance, double aPlainTolerance,  boolean asLittleAsPossible, PointBuffer aPoints, boolean aUseRhumbLines) {
    ILcdPoint ll = aRectangle.getLocation();
    double yBottom = ll.getY();
    double xLeft = ll.getX();
    double width = aRectangle.getWidth();
    double height = aRectangle.getHeight();

    int shapePointCount = aShape.getPointCount();
    int len = shapePointCount;
    // Without repeat the closing edge is skipped: 4 points give edges 0-1, 1-2 and 2-3. With zero
    // points len becomes -1 and the loop does not run.
    if (!pRepeat) {
      --len;
    }

    boolean result = false;
    for (int i = 0; i < len; ++i) {
      ILcdPoint p1 = aShape.getPoint(i);
      ILcdPoint p2 = aShape.getPoint((i + 1) % shapePointCount);

      // left edge
      boolean a1;
      if (aUseRhumbLines) {
        // A vertical side is given by its x, its bottom y and its height; the right side below
        // uses xLeft + width.
        a1 = RhumbAxisLineIntersection.intersectsVerticalLine(p1, p2, xLeft, yBottom, height, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      } else {
        a1 = AxisLineIntersection.intersectsVerticalLine(p1, p2, xLeft, yBottom, height, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      }
      if (a1) {
        if (asLittleAsPossible) {
          // We already know for sure we have an intersection
          return true;
        }
      }

      // right edge
      boolean a2;
      if (aUseRhumbLines) {
        a2 = RhumbAxisLineIntersection.intersectsVerticalLine(p1, p2, xLeft + width, yBottom, height, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      } else {
        a2 = AxisLineIntersection.intersectsVerticalLine(p1, p2, xLeft + width, yBottom, height, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      }
      if (a2) {
        if (asLittleAsPossible) {
          return true;
        }
      }

      // bottom edge
      boolean a3;
      if (aUseRhumbLines) {
        // A horizontal side is given by its y, its left x and its width; the top side below uses
        // yBottom + height.
        a3 = RhumbAxisLineIntersection.intersectsHorizontalLine(p1, p2, yBottom, xLeft, width, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      } else {
        a3 = AxisLineIntersection.intersectsHorizontalLine(p1, p2, yBottom, xLeft, width, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      }
      if (a3) {
        if (asLittleAsPossible) {
          return true;
        }
      }

      // top edge
      boolean a4;
      if (aUseRhumbLines) {
        a4 = RhumbAxisLineIntersection.intersectsHorizontalLine(p1, p2, yBottom + height, xLeft, width, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      } else {
        a4 = AxisLineIntersection.intersectsHorizontalLine(p1, p2, yBottom + height, xLeft, width, aEllipsoid, aTolerance, aPlainTolerance, aPoints, asLittleAsPossible);
      }
      if (a4) {
        if (asLittleAsPossible) {
          return true;
        }
      }
      // Only reached when asLittleAsPossible is false or no side was hit, so hits on earlier edges
      // are kept across iterations.
      result = result || a1 || a2 || a3 || a4;
    }

    return result;
  }
}
