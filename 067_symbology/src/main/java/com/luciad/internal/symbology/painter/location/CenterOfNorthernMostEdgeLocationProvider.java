/*
 * The northern-most edge is found by comparing the x/y bounds of each edge, including the closing
 * edge from the last point back to the first. The provider then returns the outline length up to
 * that edge's midpoint, divided by the total outline length. Lengths come from the given
 * DistanceMeasure.
 */
package com.luciad.internal.symbology.painter.location;

import com.luciad.internal.symbology.common.geometry.DistanceMeasure;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Relative location provider that returns the relative position of the middle of the northern-most edge
 * along the closed outline of a point list.
 * Among edges that reach equally far north, the flattest and then the widest one is selected.
 * For all other shapes, the middle (0.5) is returned.
 */
public class CenterOfNorthernMostEdgeLocationProvider implements RelativeLocationProvider {

  @Override
  public double getRelativeLocation(Object shape, DistanceMeasure measure) {
    if (shape instanceof ILcdPointList) {
      ILcdPointList geometry = (ILcdPointList) shape;
      // Fewer than two points have no edge, so the middle is used.
      if (geometry.getPointCount() < 2) {
        return 0.5;
      }

      int northernMostEdgeIndex = indexOfNorthernMostEdge(geometry);

      double total = 0;
      double range = 0;
      // Unit square (0,0),(1,0),(1,1),(0,1) with planar distance: edge 2 wins, so range is 1+1+0.5
      // = 2.5 of total 4, giving 0.625.
      for (int i = 0; i <= geometry.getPointCount() - 2; i++) {
        double edge = measure.distance(geometry.getPoint(i), geometry.getPoint(i + 1));
        total += edge;
        if (i < northernMostEdgeIndex) {
          range += edge;
        } else if (i == northernMostEdgeIndex) {
          range += edge / 2;
        }
      }
      // The closing edge adds to the total, and only contributes half when it is the chosen edge.
      double lastEdge = measure.distance(geometry.getPoint(geometry.getPointCount() - 1), geometry.getPoint(0));
      total += lastEdge;
      if (northernMostEdgeIndex == geometry.getPointCount() - 1) {
        range += lastEdge / 2;
      }

      // When all points coincide the total is 0, so 0.5 is returned instead of dividing by zero.
      return total == 0 ? 0.5 : range / total;
    } else if (shape instanceof ILcdShape) {
      return 0.5;
    }
    throw new IllegalArgumentException("Could not determine the location for style target " + shape);
  }

  int indexOfNorthernMostEdge(ILcdPointList geometry) {
    // Starts from the closing edge. Later edges replace it only when strictly better: a higher
    // maxY, then a smaller height, then a larger width. On a full tie the closing edge, then the
    // earliest edge, is kept.
    int result = geometry.getPointCount() - 1;

    ILcdBounds rect = edgeBounds(geometry.getPoint(geometry.getPointCount() - 1), geometry.getPoint(0));
    for (int i = 0; i <= geometry.getPointCount() - 2; i++) {
      ILcdBounds hypotheticalRect = edgeBounds(geometry.getPoint(i), geometry.getPoint(i + 1));

      if (rect.getMaxY() == hypotheticalRect.getMaxY()) {
        if (rect.getHeight() == hypotheticalRect.getHeight()) {
          if (rect.getWidth() < hypotheticalRect.getWidth()) {
            rect = hypotheticalRect;
            result = i;
          }
        } else if (rect.getHeight() > hypotheticalRect.getHeight()) {
          rect = hypotheticalRect;
          result = i;
        }
      } else if (rect.getMaxY() < hypotheticalRect.getMaxY()) {
        rect = hypotheticalRect;
        result = i;
      }
    }

    return result;
  }

  private ILcdBounds edgeBounds(ILcdPoint p1, ILcdPoint p2) {
    TLcdXYBounds rect = new TLcdXYBounds();
    rect.setToIncludePoint2D(p1);
    rect.setToIncludePoint2D(p2);
    return rect;
  }

  @Override
  public String toString() {
    return "TLcdCenterOfNorthernMostEdgeRelativeLocationProvider";
  }
}
