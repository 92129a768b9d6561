package com.luciad.internal.view.clip;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.geometry.cartesian.CartesianUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>LineClipper</code> clips paths to a rectangle.
 *
 */
public class LineClipper implements Parameterizer {

  /*
  IMPLEMENTATION NOTE:

  This algorithm makes use of the fact that a line segment has 4
  possible relationships with a rectangle:

  1. Both endpoints are inside the rectangle
  2. The first endpoint is inside the rectangle, the second is outside
  3. The first endpoint is outside the rectangle, the second is inside
  4. Both endpoints are outside the rectangle

  These relationships are examined in turn as the clipper considers
  successive segments of the line. In Case 4 the line can still fall within
  the rectangle (after two of its edges' intersections with the
  perimeter are found).
  */

  @Override
  public List<PathLabel<List<ILcdPointList>>> clipToRectangle(List<ILcdPointList> aLineList, Rectangle aRectangle) {

    // One label per clipped piece; pieces of all input lines end up in this single list, in the
    // order they are closed.
    List<PathLabel<List<ILcdPointList>>> resultList = new ArrayList<PathLabel<List<ILcdPointList>>>();

    ILcd2DEditableBounds box = new TLcdXYBounds(aRectangle.getX(), aRectangle.getY(), aRectangle.getWidth(), aRectangle.getHeight());

    MutablePoint2D[] corners = new MutablePoint2D[]{
        new MutablePoint2D(), new MutablePoint2D(), new MutablePoint2D(), new MutablePoint2D()
    };
    // The corners are filled once and reused for every edge test, so edge k runs from corners[k]
    // to corners[(k + 1) % 4].
    CartesianUtil.getCorners(box, corners);

    for (int p = 0; p < aLineList.size(); p++) {
      ILcdPointList line = aLineList.get(p);
      int pointCount = line.getPointCount();
      // A line with fewer than two points has no segment to clip and yields no label.
      if (pointCount < 2) {
        continue;
      }

      //calculate arc length positions of the input points
      double[] arcLengthPositions = new double[pointCount];
      // arcLengthPositions[i] is the running length up to point i; e.g. points (0,0), (3,4),
      // (3,10) give 0, 5, 11, and 0, 5/11, 1 after normalizing.
      arcLengthPositions[0] = 0.0;
      for (int i = 0; i < pointCount - 1; i++) {
        double dx = line.getX(i + 1) - line.getX(i);
        double dy = line.getY(i + 1) - line.getY(i);
        double segmentLength = Math.sqrt(dx * dx + dy * dy);
        arcLengthPositions[i + 1] = arcLengthPositions[i] + segmentLength;
      }
      //normalize. since values are guaranteed to be positive, we can just divide by the last item in the array.
      double lineLength = arcLengthPositions[arcLengthPositions.length - 1];
      // A zero-length line (all points equal) keeps all positions at 0 instead of dividing by
      // zero.
      if (lineLength > 0.0) {
        double inverseLineLength = 1.0 / lineLength;
        for (int i = 0; i < arcLengthPositions.length; i++) {
          arcLengthPositions[i] *= inverseLineLength;
        }
      }

      // We iterate to the second-to-last point, because we are considering
      // segments of the line, not the line itself.

      // This local variable is true if the previous point, which starts
      // the segment we are currently looking at, is inside the rectangle.
      boolean prevSegIn;
      // This local variable represents the previous point, which is the
      // first point for the segment we are looking at.
      ILcdPoint prevPt = new MutablePoint2D(line.getX(0), line.getY(0));
      // firstLabel and lastLabel record the pieces touching the line's start and end, so they can
      // be joined afterwards.
      PathLabel<List<ILcdPointList>> firstLabel = null;
      PathLabel<List<ILcdPointList>> lastLabel = null;
      boolean firstSegmentInAndClosed = false;
      boolean lastSegmentInAndClosed = false;

      // We have a first point for the first segment, but we need to
      // initialize prevSegIn
      prevSegIn = CartesianUtil.containsPoint(prevPt.getX(), prevPt.getY(), aRectangle.getX(), aRectangle.getY(), aRectangle.getWidth(), aRectangle.getHeight());

      PathLabel<List<ILcdPointList>> currentLabel = null;

      // The modulo never wraps here because i + 1 stays below pointCount; the segment from the
      // last point back to the first is never clipped.
      for (int i = 0; i < pointCount - 1; i++) {

        // Get the endpoint of the segment we are concerned with
        ILcdPoint currPt = new MutablePoint2D(line.getX((i + 1) % pointCount), line.getY((i + 1) % pointCount));
        // Find out whether the end point of the current segment is in the rectangle
        boolean currSegIn = CartesianUtil.containsPoint(currPt.getX(), currPt.getY(), aRectangle.getX(), aRectangle.getY(), aRectangle.getWidth(), aRectangle.getHeight());

        // A line that starts inside opens its label at its own first point rather than at a
        // crossing.
        if (i == 0 && prevSegIn) {
          // Special case 0: we are starting inside
          currentLabel = new PathLabel<List<ILcdPointList>>(aLineList, p);
          double arcLength = interpolateArcLength(aLineList, p, i, prevPt, arcLengthPositions);
          double perimeterFraction = perimeterFraction(prevPt, aRectangle);
          currentLabel.addPoint(prevPt, arcLength, perimeterFraction);
          firstSegmentInAndClosed = true;
          firstLabel = currentLabel;
        }

        //now for the three clipping cases:
        if (!prevSegIn && currSegIn) {
          // Case 1: we are going in, calculate the intersection with the rectangle
          ILcdPoint enter = firstIntersection(corners, prevPt, currPt);
          // An entering segment always starts a fresh label; any previous one was already closed
          // when the line left.
          currentLabel = new PathLabel<List<ILcdPointList>>(aLineList, p);
          double arcLength = interpolateArcLength(aLineList, p, i, enter, arcLengthPositions);
          double perimeterFraction = perimeterFraction(enter, aRectangle);
          currentLabel.addPoint(enter, arcLength, perimeterFraction);
        }
        // Only reached after the line was inside, so currentLabel was opened by the start case or
        // by an entry.
        if (prevSegIn && !currSegIn) {
          // Case 2: we are going out, calculate the intersection with the rectangle
          ILcdPoint out = firstIntersection(corners, prevPt, currPt);
          double arcLength = interpolateArcLength(aLineList, p, i, out, arcLengthPositions);
          double perimeterFraction = perimeterFraction(out, aRectangle);
          // A crossing point lies on the boundary, so it gets a perimeter fraction instead of -1.
          currentLabel.addPoint(out, arcLength, perimeterFraction);
          resultList.add(currentLabel); //Special case: add to results
          currentLabel = null;
        }

        // Runs after the entry case so that the entry point precedes the segment's inside endpoint
        // in the label.
        if (currSegIn) { // this special case is the only one to consider the current segment
          // The last inside point closes the label with a real perimeter fraction, even when it is
          // not on the boundary, in which case it is -1.
          if (i == pointCount - 2) {
            // Special case 1: this is the last segment and it ends inside
            currentLabel.addPoint(currPt, interpolateArcLength(aLineList, p, i, currPt, arcLengthPositions), perimeterFraction(currPt, aRectangle));
            lastSegmentInAndClosed = true;
            lastLabel = currentLabel;
            //the last point is inside, end the polyline section
            resultList.add(currentLabel); //Special case: add to results
            currentLabel = null;
          } else {
            // Normal behaviour: Case 3: add current point to the current polyline
            currentLabel.addPoint(currPt, interpolateArcLength(aLineList, p, i, currPt, arcLengthPositions), -1.0);
          }
        }

        // Check if the segment might cut the rectangle when both points are outside.
        if (!prevSegIn && !currSegIn && segmentCrossesRectangle(aRectangle, prevPt, currPt)) {
          // Case 4: Both endpoints outside, calc both intersection points

          MutablePoint2D firstIt = null; // The first intersection between the edges and the segment
          // Both intersections are kept in separate objects; it is replaced after the first hit so
          // the second result cannot overwrite it.
          MutablePoint2D lastIt = null; // The last intersection between the edges and the segment
          MutablePoint2D it = new MutablePoint2D();  // A temporary point
          for (int k = 0; k < 4; k++) {

            // For this edge k, get the intersection between
            // that edge and current segment. The result is returned
            // in the last point argument.
            int result = CartesianUtil.intersectSegments(corners[k], corners[(k + 1) % 4], prevPt, currPt, it, null);

            // Only a result of 1 counts as a crossing here, unlike nearestIntersection, which
            // accepts any positive result.
            if (result == 1) {
              // There is an intersection
              if (firstIt == null) {
                // First intersection found, save it for future use
                firstIt = it;
                it = new MutablePoint2D();
              } else {
                // Second intersection found:
                lastIt = it;
                break;
              }
            }
          }
          // A segment that only touches a corner or one edge gives fewer than two points and adds
          // no label.
          if (firstIt != null && lastIt != null) {
            PathLabel<List<ILcdPointList>> actLabel = new PathLabel<List<ILcdPointList>>(aLineList, p);
            // The two points are added in edge order, not along the segment's direction, so they
            // may run against the line.
            double arcLength = interpolateArcLength(aLineList, p, i, firstIt, arcLengthPositions);
            double perimeterFraction = perimeterFraction(firstIt, aRectangle);
            actLabel.addPoint(firstIt, arcLength, perimeterFraction);
            arcLength = interpolateArcLength(aLineList, p, i, lastIt, arcLengthPositions);
            perimeterFraction = perimeterFraction(lastIt, aRectangle);
            actLabel.addPoint(lastIt, arcLength, perimeterFraction);
            resultList.add(actLabel); //Special case: add to results
            currentLabel = null;
          }
        }

        // The end of this segment becomes the start of the next one.
        prevPt = currPt;
        prevSegIn = currSegIn;
      }

      //check first/last. We only merge if they are not the same label.
      if (firstSegmentInAndClosed && lastSegmentInAndClosed && firstLabel != lastLabel) {
        //only connect if both first and last are in and connected on the side of the rectangle
        ILcdPoint firstPoint = firstLabel.getPoint(0);
        ILcdPoint lastPoint = lastLabel.getPoint(lastLabel.getPointCount() - 1);
        // The join happens only when the first piece's start and the last piece's end coincide
        // exactly, as for a closed line.
        if (Double.compare(firstPoint.getX(), lastPoint.getX()) == 0
            && Double.compare(firstPoint.getY(), lastPoint.getY()) == 0) {
          firstLabel.append(lastLabel);
          // The last label is always the final entry of resultList because it was added on the
          // last segment.
          resultList.remove(resultList.size() - 1); //last label was merged into the first
        }
      }
    }

    return resultList;
  }

  public static boolean segmentCrossesRectangle(Rectangle aRect, ILcdPoint aP0, ILcdPoint aP1) {
    // This tests the segment's bounding box, a cheap filter; a true result does not prove a real
    // crossing, which the edge intersections then decide.
    double segX = Math.min(aP0.getX(), aP1.getX());
    double segY = Math.min(aP0.getY(), aP1.getY());
    double segW = Math.abs(aP1.getX() - aP0.getX());
    double segH = Math.abs(aP1.getY() - aP0.getY());

    return CartesianUtil.rectanglesIntersect(aRect.x, aRect.y, aRect.width, aRect.height, segX, segY, segW, segH);
  }

  /**
   * Returns the first intersection of the segment from <code>aP0</code> to <code>aP1</code>
   * with the edges of the rectangle given by its four corners <code>aRect</code>,
   * or <code>null</code> if there is none.
   */
  public static ILcdPoint firstIntersection(ILcd2DEditablePoint[] aRect, ILcdPoint aP0, ILcdPoint aP1) {
    // Edges are tested in corner order, so "first" means the first edge hit in that order, not the
    // crossing nearest aP0.
    MutablePoint2D dest = new MutablePoint2D();
    for (int i = 0; i < 4; i++) {
      //0, 1
      // 1, 2
      // 2, 3
      // 3, 0
      int i2 = (i + 1) % 4;
      int returnedValue = CartesianUtil.intersectSegments(aRect[i], aRect[i2], aP0, aP1, dest, null);
      if (returnedValue == 1) {
        // intersection found
        return dest;
      }
    }
    return null;
  }

  /**
   * Returns the crossing of the segment with the rectangle's edges that lies nearest to aP0, by
   * squared distance, or null if there is none.
   */
  public static ILcdPoint nearestIntersection(ILcd2DEditablePoint[] aRect, ILcdPoint aP0, ILcdPoint aP1) {
    MutablePoint2D dest = new MutablePoint2D();

    double p0X = aP0.getX();
    double p0Y = aP0.getY();

    double t1X = 0.0;
    double t1Y = 0.0;
    boolean anyIntersection = false;
    double bestd = Double.MAX_VALUE;
    for (int i = 0; i < 4; i++) {
      // 0, 1
      // 1, 2
      // 2, 3
      // 3, 0
      int i2 = (i + 1) % 4;
      int returnedValue = CartesianUtil.intersectSegments(aRect[i], aRect[i2], aP0, aP1, dest, null);
      if (returnedValue > 0) {
        //intersection found
        anyIntersection = true;
        double dx = dest.getX();
        double dy = dest.getY();

        double dt1x = (dx - p0X);
        double dt1y = dy - p0Y;
        // Squared distances are compared directly; the square root is not needed for ordering.
        double d1 = dt1x * dt1x + dt1y * dt1y;
        if (d1 < bestd) {
          bestd = d1;
          t1X = dx;
          t1Y = dy;
        }
      }
    }
    if (anyIntersection) {
      // dest holds the last edge's result, so it is moved back to the best point before being
      // returned.
      dest.move2D(t1X, t1Y);
      return dest;
    }
    return null;
  }

  /**
   * Calculates if a point lies on the boundaries of the rectangle and the proportion of the
   * perimeter, measured from the (minX, minY) corner, at which it lies. If the point is not on the boundary
   * -1 will be returned. The proportion will be a value from [0.0,1.0)
   *
   * @param aPoint The point for which to measure the perimeter of the rectangle.
   * @param aRectangle The rectangle for which to measure the perimeter.
   *
   * @return Proportion along the perimeter in the range [0, 1), or -1 if the point is not on the rectangle boundaries.
   */
  public static double perimeterFraction(ILcdPoint aPoint, Rectangle aRectangle) {

    if (onRectangleBoundary(aPoint, aRectangle)) {

      double perimeter = 2.0 * (aRectangle.getWidth() + aRectangle.getHeight());
      // A degenerate rectangle has a zero perimeter; every boundary point maps to 0 rather than
      // NaN.
      if (perimeter == 0.0) {
        return 0.0;
      }

      double distance = 0.0;
      // Starting at the (minX, minY) corner, the edges are traversed along minX, maxY, maxX and minY in turn.
      // Add the distances to segments that precede the one where the point is on.
      if (nearlyEqual(aPoint.getX(), aRectangle.getMinX())) {
        distance = aPoint.getY() - aRectangle.getMinY();
      } else if (nearlyEqual(aPoint.getY(), aRectangle.getMaxY())) {
        distance = aRectangle.getHeight() + (aPoint.getX() - aRectangle.getMinX());
      } else if (nearlyEqual(aPoint.getX(), aRectangle.getMaxX())) {
        distance = aRectangle.getHeight() + aRectangle.getWidth() + (aRectangle.getMaxY() - aPoint.getY());
      } else {
        // Bottom edge: for a 10 x 20 rectangle, a point 4 left of maxX gives (40 + 10 + 4) / 60 =
        // 0.9.
        distance = 2 * aRectangle.getHeight() + aRectangle.getWidth() + (aRectangle.getMaxX() - aPoint.getX());
      }

      return distance / perimeter;
    } else {
      return -1;
    }
  }

  private static boolean nearlyEqual(double a, double b) {
    // An absolute tolerance, so it assumes coordinates at roughly pixel scale.
    return Math.abs(a - b) < 1e-12;
  }

  /**
   * Determines whether a point lies on a rectangle's boundary.
   *
   * @param aPoint A point for which to verify position.
   * @param aRectangle A rectangle for which to verify if the point is on the boundary.
   *
   * @return {@code true} when the point is on the rectangle's boundary, {@code false} when it is not
   */
  private static boolean onRectangleBoundary(ILcdPoint aPoint, Rectangle aRectangle) {
    boolean onVerticalLine = (nearlyEqual(aPoint.getX(), aRectangle.getMinX()) || nearlyEqual(aPoint.getX(), aRectangle.getMaxX()))
                      && aRectangle.getMinY() <= aPoint.getY() && aPoint.getY() <= aRectangle.getMaxY();

    boolean onHorizontalLine =  (nearlyEqual(aPoint.getY(), aRectangle.getMinY()) || nearlyEqual(aPoint.getY(), aRectangle.getMaxY()))
                        && aRectangle.getMinX() <= aPoint.getX() && aPoint.getX() <= aRectangle.getMaxX();
    return onVerticalLine || onHorizontalLine;
  }

  /**
   * Maps aPosition on the segment starting at point aPrevIndex to its normalized arc length.
   */
  private double interpolateArcLength(List<ILcdPointList> aLineList, int aLineIndex, int aPrevIndex, ILcdPoint aPosition, double[] aArcLengthPositions) {
    double lowerBoundArcLength = aArcLengthPositions[aPrevIndex];
    double upperBoundArcLength = aArcLengthPositions[aPrevIndex + 1];
    //corner cases
    if (lowerBoundArcLength == upperBoundArcLength) {
      return lowerBoundArcLength;
    }
    ILcdPointList line = aLineList.get(aLineIndex);
    double x1 = line.getX(aPrevIndex);
    double y1 = line.getY(aPrevIndex);
    double x2 = line.getX(aPrevIndex + 1);
    double y2 = line.getY(aPrevIndex + 1);

    // The fraction uses the axis with the larger extent to avoid dividing by a tiny difference;
    // e.g. from (0,0) to (10,2), x = 5 gives 0.5.
    double fraction = Math.abs(x2 - x1) >= Math.abs(y2 - y1) ? (aPosition.getX() -  x1) / (x2 - x1) : (aPosition.getY() -  y1) / (y2 - y1);
    return lowerBoundArcLength + fraction * (upperBoundArcLength - lowerBoundArcLength);
  }
}
