package com.luciad.internal.util;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.collections.ILinCollections;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class to calculate an internal point of an areal shape, for instance to position a label.
 * <p>
 * The algorithm scans along a horizontal and a vertical line through the shape, determines the largest interval
 * on each line that lies inside the exterior ring and outside all interior rings (holes), and takes the center of
 * those intervals. Two scan orders are tried, and the result with the largest score is kept.
 * </p>
 */
public class TLinInternalPointUtil {

  /**
   * Absolute accuracy used when checking equality of points.
   */
  private static final double EPSILON = 1e-10;

  // Reuse as many objects as possible
  private TLcdXYPoint intersectionPoint = new TLcdXYPoint();
  /**
   * Each scan order writes to its own point, so both results survive until their scores are
   * compared.
   */
  private TLcdXYPoint scanXPoint = new TLcdXYPoint();
  private TLcdXYPoint scanYPoint = new TLcdXYPoint();

  /**
   * These scratch buffers are overwritten on every call, so calls on one instance must not
   * overlap.
   */
  private TLinComplexInterval exteriorInterval = new TLinComplexInterval();
  private TLinComplexInterval interiorInterval = new TLinComplexInterval();
  /**
   * Holds {start, end} of the largest interval found. Each scan pass reads it right after the
   * call, before the next call overwrites it.
   */
  private double[] intervalBounds = new double[2];

  private TLcdDoubleArrayList crossings = new TLcdDoubleArrayList();
  private TLcdDoubleArrayList overlapSpans = new TLcdDoubleArrayList();

  /**
   * Finds an internal point for the polygon, without considering interior parts (holes).
   *
   * @param aExteriorPointList The points of the exterior ring (assumed not to be self-intersecting).
   * @param aInternalPointSFCT The point that is to be filled with the internal point location.
   *
   * @return <code>true</code> when an internal point could be calculated inside of the outer ring;
   *         <code>false</code> otherwise.
   */
  public boolean findLocation(ILcdPointList aExteriorPointList,
                              ILcd2DEditablePoint aInternalPointSFCT) {
    return findLocation(aExteriorPointList, null, aInternalPointSFCT);
  }

  /**
   * Finds an internal point for the shape, considering its interior parts (holes).
   *
   * @param aExteriorPointList The points of the exterior ring (assumed not to be self-intersecting).
   * @param aInteriorPointLists The interior (optional) rings that are subtracted from the outer ring.
   * @param aInternalPointSFCT The point that is to be filled with the internal point location.
   *
   * @return <code>true</code> when an internal point could be calculated inside of the outer ring (and outside any inner rings);
   *         <code>false</code> otherwise.
   */
  public boolean findLocation(ILcdPointList aExteriorPointList,
                              List<? extends ILcdPointList> aInteriorPointLists,
                              ILcd2DEditablePoint aInternalPointSFCT) {
    // Fewer than 3 points cannot enclose an area. The output point is then left untouched.
    if (aExteriorPointList.getPointCount() < 3) {
      return false;
    }

    // Precalculate bounds
    ILcdPointList2 exteriorPointList = aExteriorPointList instanceof ILcdPointList2 ? (ILcdPointList2) aExteriorPointList : null;
    // ILcdPointList2 gives direct coordinate access without fetching a point object per vertex.
    double min_x = exteriorPointList == null ? aExteriorPointList.getPoint(0).getX() : exteriorPointList.getX(0);
    double max_x = min_x;
    double min_y = exteriorPointList == null ? aExteriorPointList.getPoint(0).getY() : exteriorPointList.getY(0);
    double max_y = min_y;
    if (exteriorPointList != null) {
      for (int i = 1; i < exteriorPointList.getPointCount(); i++) {
        double x = exteriorPointList.getX(i);
        double y = exteriorPointList.getY(i);
        min_x = Math.min(min_x, x);
        max_x = Math.max(max_x, x);
        min_y = Math.min(min_y, y);
        max_y = Math.max(max_y, y);
      }
    } else {
      for (int i = 1; i < aExteriorPointList.getPointCount(); i++) {
        ILcdPoint point = aExteriorPointList.getPoint(i);
        min_x = Math.min(min_x, point.getX());
        max_x = Math.max(max_x, point.getX());
        min_y = Math.min(min_y, point.getY());
        max_y = Math.max(max_y, point.getY());
      }
    }

    // Scan first in one direction followed by the other direction, and the other way around. Take the result with the larger score.
    double score1 = scanXThenY(min_x, max_x, min_y, max_y, aExteriorPointList, aInteriorPointLists, scanXPoint);
    double score2 = scanYThenX(min_x, max_x, min_y, max_y, aExteriorPointList, aInteriorPointLists, scanYPoint);

    // -1 marks a failed scan. A successful score is a product of two lengths, so it is never
    // negative, though it can be 0.
    if (score1 < 0 && score2 < 0) {
      return false;
    }

    // Store the point with the largest score
    if (score1 < 0) {
      aInternalPointSFCT.move2D(scanYPoint);
    } else if (score2 < 0) {
      aInternalPointSFCT.move2D(scanXPoint);
    } else {
      // On a tie the y-then-x result wins.
      aInternalPointSFCT.move2D(score1 > score2 ? scanXPoint : scanYPoint);
    }

    return true;
  }

  private double scanXThenY(double aMinX,
                            double aMaxX,
                            double aMinY,
                            double aMaxY,
                            ILcdPointList aExteriorPointList,
                            List<? extends ILcdPointList> aInteriorPointLists,
                            ILcd2DEditablePoint aInternalPointSFCT) {

    // x-axis is going to be the scan axis. So candidates on this axis need to be checked for line intersections along the y-axis.
    // Start with the midpoint.
    double best_x = aMinX + (aMaxX - aMinX) * 0.5;
    // False when nothing of the line at best_x lies inside the exterior and outside the holes.
    if (!findIntervalOnLine(false, best_x, aMinY, aMaxY, aExteriorPointList, aInteriorPointLists, intervalBounds)) {
      return -1;
    }
    // The score is the product of the two interval lengths. E.g. 4 wide by 3 tall gives 12, which
    // favours points with room in both directions.
    double score_y = intervalBounds[1] - intervalBounds[0];
    double best_y = 0.5 * (intervalBounds[0] + intervalBounds[1]);

    // Now use that knowledge to do the same again on the other axis
    if (!findIntervalOnLine(true, best_y, aMinX, aMaxX, aExteriorPointList, aInteriorPointLists, intervalBounds)) {
      return -1;
    }
    double score_x = intervalBounds[1] - intervalBounds[0];
    // Only x is re-centred here. best_y stays the centre of the first interval.
    best_x = 0.5 * (intervalBounds[0] + intervalBounds[1]);

    aInternalPointSFCT.move2D(best_x, best_y);

    return score_x * score_y;
  }

  private double scanYThenX(double aMinX,
                            double aMaxX,
                            double aMinY,
                            double aMaxY,
                            ILcdPointList aExteriorPointList,
                            List<? extends ILcdPointList> aInteriorPointLists,
                            ILcd2DEditablePoint aInternalPointSFCT) {

    // y-axis is going to be the scan axis. So candidates on this axis need to be checked for line intersections along the x-axis.
    // Start with the midpoint.
    double best_y = aMinY + (aMaxY - aMinY) * 0.5;
    if (!findIntervalOnLine(true, best_y, aMinX, aMaxX, aExteriorPointList, aInteriorPointLists, intervalBounds)) {
      return -1;
    }
    double score_x = intervalBounds[1] - intervalBounds[0];
    double best_x = 0.5 * (intervalBounds[0] + intervalBounds[1]);

    // Now use that knowledge to do the same again on the other axis
    if (!findIntervalOnLine(false, best_x, aMinY, aMaxY, aExteriorPointList, aInteriorPointLists, intervalBounds)) {
      return -1;
    }
    double score_y = intervalBounds[1] - intervalBounds[0];
    best_y = 0.5 * (intervalBounds[0] + intervalBounds[1]);

    aInternalPointSFCT.move2D(best_x, best_y);

    return score_x * score_y;
  }

  private boolean findIntervalOnLine(boolean aLineHorizontal,
                                     double aLineConstant,
                                     double aLineMin,
                                     double aLineMax,
                                     ILcdPointList aExteriorPointList,
                                     List<? extends ILcdPointList> aInteriorPointLists,
                                     double[] aIntervalSFCT) {
    // Reset the interval
    exteriorInterval.reset();

    // The complex interval consists of all parts of the line that lie within the exterior ring.
    // The scan line is extended by 1 on both sides so that it fully crosses the bounds.
    collectLineIntervals(aExteriorPointList, aLineHorizontal, aLineConstant, aLineMin - 1.0, aLineMax + 1.0, exteriorInterval);

    // Subtract the parts of the line that lie within the interior rings
    if (aInteriorPointLists != null) {
      for (ILcdPointList interior_point_list : aInteriorPointLists) {
        interiorInterval.reset();
        collectLineIntervals(interior_point_list, aLineHorizontal, aLineConstant, aLineMin - 1.0, aLineMax + 1.0, interiorInterval);
        exteriorInterval.subtractComplexInterval(interiorInterval);
      }
    }

    // Returns false when no part of the line remains inside.
    return exteriorInterval.findLargestInterval(aIntervalSFCT);
  }

  /**
   * Adds to aInterval the parts of the line inside the ring. Edges lying on the line and touched
   * vertices are then subtracted. The segment p2-p3 is the scan line.
   */
  void collectLineIntervals(ILcdPointList aPointList,
                            boolean aHorizontal,
                            double aLineConstant,
                            double aLineMin,
                            double aLineMax,
                            TLinComplexInterval aInterval) {
    // Initialization
    double p2x = aHorizontal ? aLineMin : aLineConstant;
    double p2y = aHorizontal ? aLineConstant : aLineMin;
    double p3x = aHorizontal ? aLineMax : aLineConstant;
    double p3y = aHorizontal ? aLineConstant : aLineMax;

    // Initialization of values needed to detect orientation change
    int start_index = -1;
    // Tracks on which side of the line the last off-line vertex lies, to tell a real crossing from
    // a touch.
    boolean positive = true;

    // Find the first point that does not lie on the scan line
    ILcdPointList2 pointList2 = aPointList instanceof ILcdPointList2 ? (ILcdPointList2) aPointList : null;
    int point_count = aPointList.getPointCount();
    // Starting the walk at a vertex off the line guarantees the starting side is known before any
    // on-line vertex is met.
    for (int i = 0; i < point_count; i++) {
      double x = pointList2 != null ? pointList2.getX(i) : aPointList.getPoint(i).getX();
      double y = pointList2 != null ? pointList2.getY(i) : aPointList.getPoint(i).getY();
      double value = aHorizontal ? y : x;
      if (value == aLineConstant) {
        continue;
      }
      start_index = i;
      if (value < aLineConstant) {
        positive = false;
      }
      break;
    }

    if (start_index == -1) {
      // All points lie on the scan line
      aInterval.addSubInterval(aLineMin + 1.0, aLineMax - 1.0);
      return;
    }

    ILinCollections.clearDoubleList(crossings);
    ILinCollections.clearDoubleList(overlapSpans);
    int index = start_index % point_count;
    double p1x = pointList2 != null ? pointList2.getX(index) : aPointList.getPoint(index).getX();
    double p1y = pointList2 != null ? pointList2.getY(index) : aPointList.getPoint(index).getY();
    // Runs point_count times with wrap-around, so the closing edge from the last to the first
    // vertex is included. A repeated closing point yields a zero-length edge that is skipped.
    for (int k = 0; k < point_count; k++) {

      // Transfer the p1 values to p0 values for the next iteration
      index = (start_index + k + 1) % point_count;
      double p0x = p1x;
      double p0y = p1y;
      p1x = pointList2 != null ? pointList2.getX(index) : aPointList.getPoint(index).getX();
      p1y = pointList2 != null ? pointList2.getY(index) : aPointList.getPoint(index).getY();

      // Duplicate points are ignored
      if (Math.abs(p0x - p1x) < EPSILON && Math.abs(p0y - p1y) < EPSILON) {
        continue;
      }

      // Only evaluate segments that intersect the scan line
      if (!TLcdCartesian.intersects2DLS(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y)) {
        continue;
      }

      // A parallel segment that intersects the scan line is collinear with it. positive is not
      // updated, so the sides before and after an on-line run are compared.
      if (TLcdCartesian.parallel2DLS(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y)) {
        // The segment lies on the scan line: remember its span so it can be subtracted from the interval
        double value1 = Math.min(aHorizontal ? p0x : p0y, aHorizontal ? p1x : p1y);
        double value2 = Math.max(aHorizontal ? p0x : p0y, aHorizontal ? p1x : p1y);
        overlapSpans.addDouble(value1);
        overlapSpans.addDouble(value2);
      } else {
        TLcdCartesian.intersection2DLSSFCT(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y, intersectionPoint);
        // The intersection is computed in floating point, so vertex equality uses EPSILON rather
        // than ==.
        boolean equal_to_p0 = Math.abs(intersectionPoint.getX() - p0x) < EPSILON && Math.abs(intersectionPoint.getY() - p0y) < EPSILON;
        boolean equal_to_p1 = Math.abs(intersectionPoint.getX() - p1x) < EPSILON && Math.abs(intersectionPoint.getY() - p1y) < EPSILON;

        // Use intersection along the scan axis
        double intersection = aHorizontal ? intersectionPoint.getX() : intersectionPoint.getY();

        // Side of the scan line on which p1 lies
        boolean is_positive = (aHorizontal ? p1y : p1x) > aLineConstant;

        // Skipping here ensures a vertex on the line is evaluated only once, as p0 of the
        // following segment.
        if (equal_to_p1) {
          // An intersection at p1 is handled when p1 becomes p0 of the next segment
        } else if (equal_to_p0) {
          // Same side before and after the vertex: the line only touches the ring there.
          if (is_positive == positive) {
            // The line only touches the vertex without crossing: record an empty span
            overlapSpans.addDouble(intersection);
            overlapSpans.addDouble(intersection);
          } else {
            // The side changed at this vertex, so a crossing occurred
            crossings.addDouble(intersection);
          }
          positive = is_positive;
        } else {
          crossings.addDouble(intersection);
          positive = is_positive;
        }
      }
    }
    // Sort the crossings and add the ranges between each pair of them
    double[] intersections = crossings.toDoubleArray();
    // After sorting, crossings pair up as entry/exit. E.g. 7, 1, 5, 3 sorts to 1, 3, 5, 7, giving
    // [1,3] and [5,7]. With an odd count the last crossing is unpaired and ignored.
    Arrays.sort(intersections);
    for (int k = 0; k<intersections.length / 2; k++) {
      double start = intersections[k * 2];
      double end = intersections[k * 2 + 1];
      aInterval.addSubInterval(start, end);
    }

    // Finally process the overlapSpans, subtracting from the base interval
    for (int k = 0; k < overlapSpans.size() / 2; k++) {
      double start = overlapSpans.getDouble(k * 2);
      double end = overlapSpans.getDouble(k * 2 + 1);
      aInterval.subtractSubInterval(start, end);
    }
  }

}
