/*
 * Relates two axis-aligned bounds rectangles and finds where their edges cross. relate reads each
 * rectangle's location, width and height and hands them to the matching GeodesyUtil predicate,
 * swapping the arguments for the reverse containment case. relateAndCollect fills four corner
 * points per rectangle and intersects every edge of one with every edge of the other.
 * boundsIntersect is the shared bounding-box pre-check used by the other relations.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;

class RectangleRelation extends IntersectionOperator {
  private GeodesicPoint intersectionA = new GeodesicPoint();
  private GeodesicPoint intersectionB = new GeodesicPoint();
  /**
   * Corner scratch arrays reused on every relateAndCollect call; the edge loop relies on their
   * length of four.
   */
  private GeodesicPoint[] cornersA = new GeodesicPoint[]{
          new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(),};
  private GeodesicPoint[] cornersB = new GeodesicPoint[]{
          new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int type) {
    ILcdBounds rect1 = (ILcdBounds) shape1;
    ILcdBounds rect2 = (ILcdBounds) shape2;
    ILcdPoint ptA = rect1.getLocation();
    double x1 = ptA.getX();
    double y1 = ptA.getY();
    double w1 = rect1.getWidth();
    double h1 = rect1.getHeight();
    ptA = rect2.getLocation();
    double x2 = ptA.getX();
    double y2 = ptA.getY();
    double w2 = rect2.getWidth();
    double h2 = rect2.getHeight();
    switch (type) {
      case 1:
        return GeodesyUtil.boundsOverlap(x1, y1, w1, h1, x2, y2, w2, h2);
      case 17:
        return GeodesyUtil.boundsContain(x1, y1, w1, h1, x2, y2, w2, h2);
      case 33:
        // Same predicate as the case above with the rectangles swapped, so this tests whether the
        // second rectangle contains the first.
        return GeodesyUtil.boundsContain(x2, y2, w2, h2, x1, y1, w1, h1);
      case 65:
        return GeodesyUtil.bordersIntersect(x1, y1, w1, h1, x2, y2, w2, h2);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape a, ILcdShape b, PointBuffer buf, boolean all) {
    ILcdBounds rectA = (ILcdBounds) a;
    ILcdBounds rectB = (ILcdBounds) b;

    GeodesyUtil.fillCorners(rectA, cornersA);
    GeodesyUtil.fillCorners(rectB, cornersB);

    for (int i = 0; i < cornersA.length; i++) {
      for (int j = 0; j < cornersB.length; j++) {
        // The modulo wraps the last corner back to the first, so four edge pairs close each
        // rectangle, giving 16 segment tests in all.
        int side = GeodesyUtil.intersectSegments(
                cornersA[i], cornersA[(i + 1) % cornersA.length],
                cornersB[j], cornersB[(j + 1) % cornersB.length],
                intersectionA, intersectionB);
        if (side != 0) {
          // When all is true, the first crossing ends the search with true; otherwise the crossing
          // point is stored and the search goes on.
          if (all) {
            return true;
          } else {
            ArcHelper.addPoint(intersectionA, buf);
          }
        }
        // A side of -1 also reports a second point in intersectionB, which is stored as well.
        if (side == -1) {
          ArcHelper.addPoint(intersectionB, buf);
        }
      }
    }
    // Counts every point in buf, including any it held before this call; with a null buf the
    // result is false.
    return buf != null && buf.getPointCount() > 0;
  }

  /**
   * Compares only the getBounds boxes of the two shapes, so a true result does not mean the shapes
   * themselves touch.
   */
  static final boolean boundsIntersect(ILcdShape shape1, ILcdShape shape2) {
    ILcdBounds bounds1 = shape1.getBounds();
    ILcdBounds bounds2 = shape2.getBounds();

    ILcdPoint loc1 = bounds1.getLocation();
    double x1 = loc1.getX();
    double y1 = loc1.getY();
    double w1 = bounds1.getWidth();
    double h1 = bounds1.getHeight();

    ILcdPoint loc2 = bounds2.getLocation();
    double x2 = loc2.getX();
    double y2 = loc2.getY();
    double w2 = bounds2.getWidth();
    double h2 = bounds2.getHeight();

    return GeodesyUtil.boundsOverlap(x1, y1, w1, h1, x2, y2, w2, h2);
  }
}
