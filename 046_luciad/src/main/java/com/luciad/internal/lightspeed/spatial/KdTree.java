package com.luciad.internal.lightspeed.spatial;

import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A K-D tree for storing a collection of 3D points in a Cartesian coordinate system.
 */
public class KdTree {

  private static final XComparator xComparator = new XComparator();
  private static final YComparator yComparator = new YComparator();
  private static final ZComparator zComparator = new ZComparator();

  private final ILcdPoint pivot;
  private final int axis;
  private final KdTree low;
  private final KdTree high;
  private final ArrayList<ILcdPoint> points;

  /**
   * Builds a KdTree given the specified list of points to organize.
   * @param points the list of points to organize.
   * @param leafSize a node with fewer points than this becomes a leaf; larger nodes are split.
   */
  public KdTree(ArrayList<ILcdPoint> points, int leafSize) {
    this(points, 0, leafSize);
  }

  /**
   * The axis cycles x, y, z with depth (depth 4 splits on y). Splitting ends only when leafSize is
   * at least 2, because a one-point node is split into an empty low half and the same one-point
   * high half.
   */
  private KdTree(ArrayList<ILcdPoint> points, int depth, int leafSize) {
    this.axis = depth % 3;

    if (points.size() < leafSize) {
      // Leaves keep the list they are given, so the public constructor's leaves may hold the
      // caller's own list.
      this.points = points;
      this.pivot = null;
      this.low = null;
      this.high = null;
    } else {
      this.points = null;
      // Sorts the given list in place, so the caller's list is reordered.
      Collections.sort(points, axis == 0 ? xComparator : (axis == 1 ? yComparator : zComparator));
      // Median split. For 5 points, i = 2: low gets indices 0-1, and high gets 2-4, starting with
      // the pivot.
      int i = points.size() / 2;
      this.pivot = points.get(i);
      ArrayList<ILcdPoint> subsetLow = new ArrayList<ILcdPoint>();
      ArrayList<ILcdPoint> subsetHigh = new ArrayList<ILcdPoint>();
      for (int j = 0; j < i; j++) {
        subsetLow.add(points.get(j));
      }
      for (int j = i; j < points.size(); j++) {
        subsetHigh.add(points.get(j));
      }
      low = new KdTree(subsetLow, depth + 1, leafSize);
      high = new KdTree(subsetHigh, depth + 1, leafSize);
    }
  }

  /**
   * Returns the point that is the closest to the given point.
   * @param point the point for which to find the nearest point.
   * @return the nearest point to the given point.
   */
  public ILcdPoint nearest(ILcdPoint point) {
    // One-element arrays act as mutable results shared through the recursion. An empty tree
    // returns null.
    double[] bestSquaredDistance = new double[]{Double.MAX_VALUE};
    ILcdPoint[] bestPoint2 = new ILcdPoint[]{null};

    searchNearest(point, bestSquaredDistance, bestPoint2);

    return bestPoint2[0];
  }

  private static double distanceSquared(ILcdPoint p1, ILcdPoint p2) {
    double dx = p2.getX() - p1.getX();
    double dy = p2.getY() - p1.getY();
    double dz = p2.getZ() - p1.getZ();
    return dx * dx + dy * dy + dz * dz;
  }

  private void searchNearest(ILcdPoint point, double[] bestSquaredDistance, ILcdPoint[] bestPoint2) {
    if (points != null) {
      // Leaf node
      for (ILcdPoint otherPoint : points) {
        double squaredDistance = distanceSquared(otherPoint, point);
        if (squaredDistance < bestSquaredDistance[0]) {
          bestSquaredDistance[0] = squaredDistance;
          bestPoint2[0] = otherPoint;
        }
      }
    } else {
      double pointCoord = axisCoordinate(point);
      double pivotCoord = axisCoordinate(pivot);

      // Ties go to high, matching the split that puts the pivot in high.
      KdTree bestBranch = pointCoord < pivotCoord ? low : high;
      KdTree otherBranch = bestBranch == low ? high : low;
      bestBranch.searchNearest(point, bestSquaredDistance, bestPoint2);
      double axisDistance = pointCoord - pivotCoord;
      double axisSquaredDistance = axisDistance * axisDistance;
      // The other side can only hold a closer point if the splitting plane is within the best
      // distance. For example, with best 4 and axis distance 3 (squared 9), it is skipped. Using
      // >= still searches on a tie.
      if (bestSquaredDistance[0] >= axisSquaredDistance) {
        otherBranch.searchNearest(point, bestSquaredDistance, bestPoint2);
      }
    }
  }

  private double axisCoordinate(ILcdPoint p) {
    return axis == 0 ? p.getX() : axis == 1 ? p.getY() : p.getZ();
  }

}
