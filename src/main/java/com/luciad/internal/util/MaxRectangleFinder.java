package com.luciad.internal.util;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import com.luciad.math.geometry.GeoMath;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.collection.DoubleList2;

import java.util.Arrays;
import java.util.List;

/**
 * Finds a large axis-aligned rectangle in a given polygon and returns its center.
 * <p/>
 * Two candidates are computed, and the one with the largest area is used:
 * <ul>
 * <li>using middle of X extent, compute Y extent of the polygon along the line x = x_mid;
 * using middle of that Y extent, compute X extent of the polygon along the line y_mid = y
 * <li>the same, starting with the Y extent
 * </ul>
 * The result is an approximation.
 * <p/>
 * This class is not thread-safe; external synchronization is needed if accessed by multiple threads.
 */
public class MaxRectangleFinder {

  /**
   * Tolerance for treating two points as equal or an intersection as lying on a vertex.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Scratch state reused across calls, which is why instances are not thread-safe.
   */
  private final MutablePoint2D intersection;
  private final MutablePoint2D firstCandidate;
  private final MutablePoint2D secondCandidate;
  private final IntervalSet intervals;
  private final IntervalSet edgeIntervals;
  private final double[] bounds;
  private final DoubleList2 crossingCoords;
  private final DoubleList2 spanCoords;

  public MaxRectangleFinder() {
    intersection = new MutablePoint2D();
    firstCandidate = new MutablePoint2D();
    secondCandidate = new MutablePoint2D();
    intervals = new IntervalSet();
    edgeIntervals = new IntervalSet();
    bounds = new double[2];
    crossingCoords = new DoubleList2();
    spanCoords = new DoubleList2();
  }

  /**
   * Finds a large axis-aligned rectangle in a given polygon.
   *
   * @param aEllipse       The polygon containing the rectangle
   * @param aOutputRect    Output parameter that receives the center of the rectangle. Must not be null.
   * @return <code>true</code> if a rectangle was found.
   */
  public boolean findLargestRectangle(ILcdPointList aEllipse, ILcd2DEditablePoint aOutputRect) {
    return findLargestRectangleWithHoles(aEllipse, null, aOutputRect);
  }

  /**
   * Finds a large axis-aligned rectangle in a given polygon after masking holes
   * in it.
   *
   * @param aEllipse       The polygon containing the rectangle
   * @param aHoles         List of polygons that are holes in aEllipse. May be null
   * @param aOutputRect    Output parameter that receives the center of the rectangle. Must not be null.
   * @return <code>true</code> if a rectangle was found.
   */
  public boolean findLargestRectangleWithHoles(ILcdPointList aEllipse, List<? extends ILcdPointList> aHoles, ILcd2DEditablePoint aOutputRect) {
    if (aEllipse.getPointCount() < 3) {
      return false;
    }
    double minx = aEllipse.getPoint(0).getX();
    double maxx = minx;
    double miny = aEllipse.getPoint(0).getY();
    double maxy = miny;
    for (int i = 1; i < aEllipse.getPointCount(); i++) {
      double px = aEllipse.getPoint(i).getX();
      double py = aEllipse.getPoint(i).getY();
      minx = min(minx, px);
      maxx = max(maxx, px);
      miny = min(miny, py);
      maxy = max(maxy, py);
    }
    // Each scan returns a negative area when no span was found along one of its lines.
    double areaXThenY = scanXThenY(minx, maxx, miny, maxy, aEllipse, aHoles, firstCandidate);
    double areaYThenX = scanYThenX(minx, maxx, miny, maxy, aEllipse, aHoles, secondCandidate);
    if (areaXThenY < 0 && areaYThenX < 0) {
      return false;
    }
    if (areaXThenY < 0) {
      aOutputRect.move2D(secondCandidate);
    } else if (areaYThenX < 0) {
      aOutputRect.move2D(firstCandidate);
    } else {
      // On equal areas the Y-then-X candidate wins.
      aOutputRect.move2D(areaXThenY > areaYThenX ? firstCandidate : secondCandidate);
    }
    return true;
  }

  private double scanXThenY(double minx, double maxx, double miny, double maxy, ILcdPointList aEllipse, List<? extends ILcdPointList> aHoles, ILcd2DEditablePoint aOut) {
    // Scans along x equal to the middle of the X extent; the 0.5f literal widens to double with no
    // loss.
    if (!computeSpan(false, minx + (maxx - minx) * 0.5f, miny, maxy, aEllipse, aHoles, bounds)) {
      return -1.0;
    }
    double height = bounds[1] - bounds[0];
    double middleY = 0.5 * (bounds[0] + bounds[1]);
    // The vertical pass writes into the same bounds array, so height and middleY are read out
    // before it is reused.
    if (!computeSpan(true, middleY, minx, maxx, aEllipse, aHoles, bounds)) {
      return -1.0;
    }
    double width = bounds[1] - bounds[0];
    aOut.move2D(0.5 * (bounds[0] + bounds[1]), middleY);
    return width * height;
  }

  private double scanYThenX(double minx, double maxx, double miny, double maxy, ILcdPointList aEllipse, List<? extends ILcdPointList> aHoles, ILcd2DEditablePoint aOut) {
    if (!computeSpan(true, miny + (maxy - miny) * 0.5f, minx, maxx, aEllipse, aHoles, bounds)) {
      return -1.0;
    }
    double width = bounds[1] - bounds[0];
    double middleX = 0.5 * (bounds[0] + bounds[1]);
    if (!computeSpan(false, middleX, miny, maxy, aEllipse, aHoles, bounds)) {
      return -1.0;
    }
    double height = bounds[1] - bounds[0];
    aOut.move2D(middleX, 0.5 * (bounds[0] + bounds[1]));
    return width * height;
  }

  private boolean computeSpan(boolean aHorizontal, double aFixedCoord, double aMinx2, double aMaxx2, ILcdPointList aEllipse, List<? extends ILcdPointList> aHoles, double[] aBounds) {
    intervals.reset();
    // The scan segment is widened by 1 on each side so edges on the bounding box still intersect
    // it.
    addPolygonIntervals(aEllipse, aHorizontal, aFixedCoord, aMinx2 - 1, aMaxx2 + 1, intervals);
    if (aHoles != null) {
      for (ILcdPointList hole : aHoles) {
        edgeIntervals.reset();
        addPolygonIntervals(hole, aHorizontal, aFixedCoord, aMinx2 - 1, aMaxx2 + 1, edgeIntervals);
        // Holes are removed one at a time from the outer polygon's intervals.
        intervals.subtractAll(edgeIntervals);
      }
    }
    return intervals.getLargestInterval(aBounds);
  }

  void addPolygonIntervals(ILcdPointList aEllipse, boolean aHorizontal, final double aFixedCoord, double aMinx, double aMaxx, IntervalSet aIntervals) {
    // The scan segment is either horizontal at y = aFixedCoord or vertical at x = aFixedCoord over
    // the widened range.
    final double minx = aHorizontal ? aMinx : aFixedCoord;
    final double miny = aHorizontal ? aFixedCoord : aMinx;
    final double maxx = aHorizontal ? aMaxx : aFixedCoord;
    final double maxy = aHorizontal ? aFixedCoord : aMaxx;

    // find first point that's not in the coordinate we aim to intersect with
    int ref = -1;
    final int count = aEllipse.getPointCount();
    for (int i = 0; i < count; ++i) {
      final double x = aEllipse.getPoint(i).getX();
      final double y = aEllipse.getPoint(i).getY();
      final double c = aHorizontal ? y : x;
      if (c != aFixedCoord) {
        ref = i;
        break;
      }
    }
    if (ref == -1) {
      // all points lie on the scan line; add the whole range
      aIntervals.addInterval(aMinx + 1, aMaxx - 1);
    } else {
      crossingCoords.clear();
      spanCoords.clear();
      // Starts from a vertex off the scan line so a crossing at a vertex is counted against a
      // known side.
      ref %= count;
      double sx = aEllipse.getPoint(ref).getX();
      double sy = aEllipse.getPoint(ref).getY();
      boolean spanStarted = false;
      for (int i = 0; i < count; ++i) {
        // Walks every edge once, ending back at ref.
        int lastIndex = (ref + i + 1) % count;
        double lastX = sx;
        double lastY = sy;
        sx = aEllipse.getPoint(lastIndex).getX();
        sy = aEllipse.getPoint(lastIndex).getY();
        // Zero-length edges are skipped so they don't add duplicate crossings.
        if (abs(lastX - sx) < EPSILON && abs(lastY - sy) < EPSILON) {
          continue;
        }
        // 1: the edge crosses the scan line in one point, 2: the edge lies on the scan line
        switch (GeoMath.intersectSegments(lastX, lastY, sx, sy, minx, miny, maxx, maxy, intersection, null)) {
        case 1:
          // The names are swapped: includesEndPoint tests the edge's first vertex, lastX/lastY,
          // and includesStartPoint tests sx/sy.
          boolean includesEndPoint = abs(intersection.getX() - lastX) < EPSILON && abs(intersection.getY() - lastY) < EPSILON;
          boolean includesStartPoint = abs(intersection.getX() - sx) < EPSILON && abs(intersection.getY() - sy) < EPSILON;
          double coord = aHorizontal ? intersection.getX() : intersection.getY();
          // A hit at both ends cannot occur for a non-zero edge, so it is ignored.
          if (includesEndPoint && includesStartPoint) {
            break;
          } else if (includesStartPoint) {
            // Records a crossing where the edge reaches the scan line at vertex sx/sy and marks
            // that vertex as already counted.
            crossingCoords.addDouble(coord);
            spanStarted = true;
          } else if (!includesEndPoint) {
            crossingCoords.addDouble(coord);
          } else if (!spanStarted) {
            crossingCoords.addDouble(coord);
          }
          break;
        case 2:
          double last = aHorizontal ? lastX : lastY;
          double current = aHorizontal ? sx : sy;
          // Edges lying on the scan line are kept as spans and taken out of the intervals
          // afterwards.
          double scx0 = min(last, current);
          double scx1 = max(last, current);
          spanCoords.addDouble(scx0);
          spanCoords.addDouble(scx1);
          spanStarted = false;
          break;
        default:
          if (spanStarted) {
            spanStarted = false;
          }
          break;
        }
      }
      double[] array = crossingCoords.toDoubleArray();
      // Sorted crossings pair up as inside runs: entries 0-1, 2-3 and so on; an odd last crossing
      // is dropped.
      Arrays.sort(array);
      for (int i = 0; i < array.length / 2; ++i) {
        aIntervals.addInterval(array[i * 2], array[i * 2 + 1]);
      }
      for (int i = 0; i < spanCoords.size() / 2; ++i) {
        aIntervals.subtract(spanCoords.getDouble(i * 2), spanCoords.getDouble(i * 2 + 1));
      }
    }
  }

}
