package com.luciad.internal.transform;

import com.luciad.geometry.cartesian.CartesianDistance;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A 2D KdTree over the points of the entries.
 */
class KdTree {

  private static final XComparator X_COMPARATOR = new XComparator();
  private static final YComparator Y_COMPARATOR = new YComparator();

  // The current location of this k-d tree node
  private final ILcdPoint location;
  // The splitting direction for over the data points (0 = X, 1 = Y)
  private final int axis;
  // The low k-d tree
  private final KdTree low;
  // The high k-d tree
  private final KdTree high;
  // The nodes or leaves of the tree
  private final ArrayList<IndexedEntry> points;

  // Construction //

  /**
   * Constructs a new k-d tree over the given input points.
   */
  KdTree(ArrayList<IndexedEntry> aPoint, int aLeafSize) {
    this(aPoint, 0, aLeafSize);
  }

  @Override
  public String toString() {
    return "KdTree @ " + location;
  }

  /**
   * Sorts on x or y by depth and splits at the median. The caller's list is reordered in place,
   * and a leaf keeps the list it is given. aLeafSize must be at least 2: with 1, a one-point list
   * never becomes a leaf and recursion does not end.
   */
  private KdTree(ArrayList<IndexedEntry> aPoints, int aDepth, int aLeafSize) {
    // The direction in which we split the data
    //   2D
    //  x = 0
    //  y = 1
    axis = (aDepth % 2);

    // Check for a leaf node
    if (aPoints.size() < aLeafSize) {
      // Store data in a leaf
      points = aPoints;
      // Not used in a leaf
      location = null;
      low = null;
      high = null;
      return;
    }
    points = null; // Not a leaf

    // Sort points
    Collections.sort(aPoints, axis == 0 ? X_COMPARATOR : Y_COMPARATOR);

    // Find the median.
    int split = aPoints.size() / 2;

    // The current location is the median point
    location = aPoints.get(split).source;

    // Create the low and high k-d tree
    ArrayList<IndexedEntry> lowPoints = new ArrayList<IndexedEntry>();
    ArrayList<IndexedEntry> highPoints = new ArrayList<IndexedEntry>();
    for (int i = 0; i < split; i++) {
      lowPoints.add(aPoints.get(i));
    }
    // Entries from the median on go high. A target equal to the split value is sent high by
    // searchNearest, so it reaches the side holding the median.
    for (int i = split; i < aPoints.size(); i++) {
      highPoints.add(aPoints.get(i));
    }
    low = new KdTree(lowPoints, aDepth + 1, aLeafSize);
    high = new KdTree(highPoints, aDepth + 1, aLeafSize);
  }

  /**
   * Finds the point nearest to a given point in this k-d tree for which the given <tt>AcceptFilter</tt> <code>accept</code>
   * method returns <tt>true</tt>.
   * @param aPoint the point to search the nearest point for
   * @param aFilter a filter whose <code>accept(Object)</code> method filters values.
   * If <code>null</code>, all values are accepted.
   * @return the nearest neighbor which is accepted by <code>aFilter</code>, or <tt>null</tt> if no
   * point could be found.
   */
  final IndexedEntry findNearest(ILcdPoint aPoint, ILcdFilter<IndexedEntry> aFilter) {
    // Starts at Double.MAX_VALUE, so any finite distance beats it. Null is returned for an empty
    // tree or when the filter rejects every entry.
    double[] nearestDistance = {Double.MAX_VALUE};
    IndexedEntry[] nearest = {null};
    searchNearest(aPoint, nearestDistance, nearest, aFilter);
    return nearest[0];
  }

  /**
   * Searches for the nearest neighbor around the current location of a given target point.
   *
   * @param aPoint          the target point, used as a reference point
   * @param aNearestDistance the current nearest squared distance in <tt>nearest</tt>
   * @param aNearest        the current nearest point in the tree
   * @param aFilter         a filter whose <code>accept(Object)</code> method filters values.
   * If <code>null</code>, all values are accepted.
   */
  private void searchNearest(ILcdPoint aPoint, double[] aNearestDistance, IndexedEntry[] aNearest,
                             ILcdFilter<IndexedEntry> aFilter) {
    if (points != null) {
      // Search the nearest neighbor in the list of leaves
      for (IndexedEntry candidate : points) {
        double candidateDistance = CartesianDistance.squaredDistance(candidate.source, aPoint);
        // Both distances are squared. The filter is asked only about a candidate that is already
        // nearer, which keeps filter calls down.
        if (candidateDistance < aNearestDistance[0] && (aFilter == null || aFilter.accept(candidate))) {
          aNearestDistance[0] = candidateDistance;
          aNearest[0] = candidate;
        }
      }
    } else {
      // Split the tree and search with recursion

      // Get the target value
      double target = axisCoordinate(aPoint);
      // Get the split value at the current location
      double split = axisCoordinate(location);

      // Search the correct part of the tree
      KdTree nearer = target < split ? low : high;
      KdTree further = nearer == low ? high : low;
      nearer.searchNearest(aPoint, aNearestDistance, aNearest, aFilter);

      // The other side of the split may still hold a nearer point
      double distance = target - split;
      // The far side is searched when the squared gap to the split line is at most the best
      // squared distance. Equality still searches, so ties are not missed.
      if (aNearestDistance[0] >= distance * distance) {
        further.searchNearest(aPoint, aNearestDistance, aNearest, aFilter);
      }
    }
  }

  /**
   * Returns the x or y coordinate of the point as indicated by the split direction.
   *
   * @param aPoint the point to retrieve the value from
   * @return the x or y value, depending on the current split direction
   */
  private double axisCoordinate(ILcdPoint aPoint) {
    return axis == 0 ? aPoint.getX() : aPoint.getY();
  }

}
