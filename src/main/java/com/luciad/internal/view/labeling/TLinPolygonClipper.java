package com.luciad.internal.view.labeling;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This class clips a given polygon.
 */
public class TLinPolygonClipper {

  /**
   * The order of these constants is not used; clip applies the sides in its own fixed order.
   */
  private static enum Side {
    LEFT, TOP, RIGHT, BOTTOM
  }

  /**
   * Clips the polygon, specified by the given list of <b>aPolygon</b> points, to the specified rectangular area.
   *
   * @param aPolygon The list of points of the polygon. The polygon is closed implicitly, the list does not have to
   * contain the starting point twice.
   * @param aMinX    The left side of the rectangular clipping area
   * @param aMaxX    The right side of the rectangular clipping area
   * @param aMinY    The bottom side of the rectangular clipping area
   * @param aMaxY    The top side of the rectangular clipping area
   *
   * @return The list of clipped polygons. Each clipped polygon consists of a list of instances of {@link IndexedPoint}
   * @see IndexedPoint
   */
  public List<List<IndexedPoint>> clip(List<ILcdPoint> aPolygon, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    // Fewer than three points cannot enclose an area, so the result is an empty list rather than
    // null.
    if (aPolygon.size() < 3) {
      return new ArrayList<List<IndexedPoint>>();
    }

    // Point i of the input is wrapped as an original point with index i. The clipped output can
    // then be traced back to input vertices.
    List<List<IndexedPoint>> polygons = new ArrayList<List<IndexedPoint>>();
    List<IndexedPoint> points = new ArrayList<IndexedPoint>();
    for (int i = 0; i < aPolygon.size(); i++) {
      ILcdPoint original_point = aPolygon.get(i);
      points.add(new IndexedPoint(original_point, i));
    }
    polygons.add(points);
    // One scratch list is reused for all four sides. Each call clears it first, so it holds
    // nothing between calls.
    List<List<IndexedPoint>> temp_polygon_list = new ArrayList<List<IndexedPoint>>();
    // Each side clips the polygons left by the previous side, replacing the contents of polygons
    // in place. After the four passes, every piece lies within the rectangle.
    clipPolygonsAgainstSide(polygons, Side.LEFT, aMinX, aMaxX, aMinY, aMaxY, temp_polygon_list);
    clipPolygonsAgainstSide(polygons, Side.TOP, aMinX, aMaxX, aMinY, aMaxY, temp_polygon_list);
    clipPolygonsAgainstSide(polygons, Side.RIGHT, aMinX, aMaxX, aMinY, aMaxY, temp_polygon_list);
    clipPolygonsAgainstSide(polygons, Side.BOTTOM, aMinX, aMaxX, aMinY, aMaxY, temp_polygon_list);
    return polygons;
  }

  /**
   * Clips every polygon against one side of the rectangle. A point exactly on the side counts as
   * inside, because isOutside uses strict comparisons. A polygon may split into several pieces.
   * aPolygons is overwritten with the result.
   */
  private void clipPolygonsAgainstSide(List<List<IndexedPoint>> aPolygons, Side aSide, double aMinX, double aMaxX, double aMinY, double aMaxY, List<List<IndexedPoint>> aTempPolygonList) {
    aTempPolygonList.clear();
    for (List<IndexedPoint> polygon : aPolygons) {

      // A list of indexes in [new_points] indicating where the edges on the clipping area are situated
      // These edges are defined by the points: new_points[2*i] and new_points[2*i+1]
      TLcdIntArrayList edges = new TLcdIntArrayList();
      // If no point of the polygon is outside this side, keep the polygon unchanged
      int first_inside_index = findFirstInside(polygon, aSide, aMinX, aMaxX, aMinY, aMaxY);
      // findFirstInside returns the first point outside the side, so -1 here means every point is
      // inside.
      if (first_inside_index == -1) {
        aTempPolygonList.add(polygon);
        continue;
      }
      // If no point of the polygon is inside this side, drop the polygon
      int start_index = findFirstOutside(polygon, aSide, aMinX, aMaxX, aMinY, aMaxY);
      // findFirstOutside returns the first point not outside the side, so -1 here means every
      // point is outside.
      if (start_index == -1) {
        continue;
      }
      // The walk starts on an inside point and ends back on it. Every exit across the side is
      // therefore followed by an entry, and edges always holds an even number of indices.
      int current_index = start_index;
      IndexedPoint outside_start_point = null;
      List<IndexedPoint> new_points = new ArrayList<IndexedPoint>();
      do {
        // The modulo closes the polygon implicitly, adding the segment from the last point back to
        // the first.
        int next_index = (current_index + 1) % polygon.size();
        IndexedPoint current_point = polygon.get(current_index);
        IndexedPoint next_point = polygon.get(next_index);
        // While the walk is outside, original points are dropped; only inside points and crossing
        // points are kept.
        if (outside_start_point == null) {
          new_points.add(current_point);
        }
        boolean next_outside = isOutside(next_point.getPoint(), aSide, aMinX, aMaxX, aMinY, aMaxY);
        if (outside_start_point == null && next_outside) {
          outside_start_point = intersect(current_point, next_point, aSide, aMinX, aMaxX, aMinY, aMaxY);
          new_points.add(outside_start_point);
        } else if (outside_start_point != null && !next_outside) {
          // current_point is outside and next_point inside here, so this is the entry crossing
          // that ends the outside stretch.
          IndexedPoint intersection = intersect(current_point, next_point, aSide, aMinX, aMaxX, aMinY, aMaxY);
          new_points.add(intersection);
          // The exit and entry crossings are adjacent in new_points. The segment between them runs
          // along the clipping line and replaces the dropped outside stretch.
          edges.addInt(new_points.size() - 2);
          edges.addInt(new_points.size() - 1);
          outside_start_point = null;
        }
        current_index = next_index;
      } while (current_index != start_index);

      // At this point, [new_points] is a closed path
      // If it crosses the clipping area multiple times, it is converted to multiple paths
      // (removing the parts that cross the clipping area)
      List<List<IndexedPoint>> new_polygons = reconnectPolygons(new_points, edges, aSide);
      aTempPolygonList.addAll(new_polygons);
    }
    aPolygons.clear();
    aPolygons.addAll(aTempPolygonList);
  }

  // First: If necessary, reconnect edges that overlap:
  // E.g. if two (points of) edges both have coordinates with values from 1 to 5 for the orientation that's used in the algorithm
  // reconnect these edges (and the new edges overlap no longer of course)
  //
  // Then the points are walked to build the closed contours; each edge that is followed
  // is removed from the list of edges, so it can not be used again for another contour
  private List<List<IndexedPoint>> reconnectPolygons(List<IndexedPoint> aPoints, TLcdIntArrayList aEdgeIndices, Side aSide) {
    List<List<IndexedPoint>> polygons = new ArrayList<List<IndexedPoint>>();
    boolean done = false;
    // Each pass stops at the first overlapping pair and fixes it, then rescans all pairs until
    // none overlap.
    while (!done) {
      done = true;
      for (int i = 0; i < aEdgeIndices.size() / 2 && done; i++) {
        for (int j = 0; j < aEdgeIndices.size() / 2 && done; j++) {
          if (i != j) {
            if (edgesOverlap(aPoints, aEdgeIndices, i, j, aSide)) {
              orderEdgeEndpoints(aPoints, aEdgeIndices, i, j, aSide);
              done = false;
            }
          }
        }
      }
    }

    // The list of indexes of points that have not been connected yet - from this list we can get an index
    // to start a new polygon
    TLcdIntArrayList available_start_indices = new TLcdIntArrayList();
    // Edge endpoints are crossing points, so a contour always starts on a kept polygon vertex. The
    // close test compares by identity, so only a return to that same object ends the contour.
    for (int i = 0; i < aPoints.size(); i++) {
      available_start_indices.addInt(i);
    }
    // Remove the edge indices, they are definitely not valid start indices
    for (int i = 0; i < aEdgeIndices.size(); i++) {
      available_start_indices.removeIntValue(aEdgeIndices.getInt(i));
    }
    int new_size_sum = 0;
    // Each point is added to exactly one contour, so the loop ends when the contour sizes add up
    // to the point count.
    while (new_size_sum < aPoints.size()) {
      List<IndexedPoint> new_points = new ArrayList<IndexedPoint>();
      int index = available_start_indices.getInt(0);
      available_start_indices.removeIntValue(index);
      // The index moves past the start point so that the close test does not fire on the first
      // step.
      IndexedPoint start_point = aPoints.get(index++);
      new_points.add(start_point);
      while (true) {
        int next_index = (index + 1) % aPoints.size();
        IndexedPoint current_point = aPoints.get(index);
        if (current_point == start_point) {
          // The loop is closed
          new_size_sum += new_points.size();
          polygons.add(new_points);
          break;
        }
        // For an edge (k, k+1) the jump lands where the sequential step would. Only edges
        // reordered by orderEdgeEndpoints change the path.
        int edge_index = aEdgeIndices.indexOfInt(index);
        if (edge_index != -1) {
          // The current point is an endpoint of an edge on the clipping area: continue at the
          // other endpoint of that edge and remove the edge from the list
          if (edge_index % 2 == 0) {
            next_index = aEdgeIndices.getInt(edge_index + 1);
            aEdgeIndices.removeInt(edge_index+1);
            aEdgeIndices.removeInt(edge_index);
          } else {
            next_index = aEdgeIndices.getInt(edge_index - 1);
            aEdgeIndices.removeInt(edge_index);
            aEdgeIndices.removeInt(edge_index - 1);
          }
        }
        // Edge endpoints are added too, so a contour keeps both crossing points on each side of a
        // jump.
        new_points.add(current_point);
        available_start_indices.removeIntValue(index);
        index = next_index;
      }
    }
    return polygons;
  }

  /**
   * Compares the edges only along the clipping side: x for TOP and BOTTOM, y for LEFT and RIGHT.
   * For example, spans 1..5 and 3..7 give 5 - 3 = 2 > 0, which is an overlap. The strict test
   * means spans that only touch at an endpoint, or have zero length, do not overlap.
   */
  private boolean edgesOverlap(List<IndexedPoint> aPoints, TLcdIntArrayList aEdgeIndices, int aEdge1, int aEdge2, Side aSide) {
    ILcdPoint point11 = aPoints.get(aEdgeIndices.getInt(2 * aEdge1)).getPoint();
    ILcdPoint point12 = aPoints.get(aEdgeIndices.getInt(2 * aEdge1 + 1)).getPoint();
    ILcdPoint point21 = aPoints.get(aEdgeIndices.getInt(2 * aEdge2)).getPoint();
    ILcdPoint point22 = aPoints.get(aEdgeIndices.getInt(2 * aEdge2 + 1)).getPoint();
    double value_11, value_12, value_21, value_22;
    if (aSide == Side.TOP || aSide == Side.BOTTOM) {
      value_11 = point11.getX();
      value_12 = point12.getX();
      value_21 = point21.getX();
      value_22 = point22.getX();
    } else {
      value_11 = point11.getY();
      value_12 = point12.getY();
      value_21 = point21.getY();
      value_22 = point22.getY();
    }
    double min_1 = Math.min(value_11, value_12);
    double max_1 = Math.max(value_11, value_12);
    double min_2 = Math.min(value_21, value_22);
    double max_2 = Math.max(value_21, value_22);
    double max_min = Math.max(min_1, min_2);
    double min_max = Math.min(max_1, max_2);
    return min_max - max_min > 0;
  }

  // The two edges overlap, so they can be interpreted as:
  //
  // 1------2
  //    3------4
  // or
  //       1------2
  // 3------4
  //
  // The four endpoints are sorted along the clipping side and reassigned to the two edges,
  // so that the first edge connects the two lowest endpoints and the second edge the two highest.
  private void orderEdgeEndpoints(List<IndexedPoint> aPoints, TLcdIntArrayList aEdgeIndices, int aEdge1, int aEdge2, Side aSide) {
    ILcdPoint point11 = aPoints.get(aEdgeIndices.getInt(2 * aEdge1)).getPoint();
    ILcdPoint point12 = aPoints.get(aEdgeIndices.getInt(2 * aEdge1 + 1)).getPoint();
    ILcdPoint point21 = aPoints.get(aEdgeIndices.getInt(2 * aEdge2)).getPoint();
    ILcdPoint point22 = aPoints.get(aEdgeIndices.getInt(2 * aEdge2 + 1)).getPoint();
    double value_11, value_12, value_21, value_22;
    if (aSide == Side.TOP || aSide == Side.BOTTOM) {
      value_11 = point11.getX();
      value_12 = point12.getX();
      value_21 = point21.getX();
      value_22 = point22.getX();
    } else {
      value_11 = point11.getY();
      value_12 = point12.getY();
      value_21 = point21.getY();
      value_22 = point22.getY();
    }
    // Sort the points to their coordinates
    Integer[] indices = new Integer[]{0, 1, 2, 3};
    class ValueComparator implements Comparator<Integer> {
      public int compare(Integer o1, Integer o2) {
        return compareValues(o1, o2);
      }

      public int compareValues(Integer o1, Integer o2) {
        double v1 = valueAt(o1);
        double v2 = valueAt(o2);
        return v1 < v2 ? -1 : v1 > v2 ? 1 : 0;
      }

      private double valueAt(int aIndex) {
        if (aIndex == 0) {
          return value_11;
        } else if (aIndex == 1) {
          return value_12;
        } else if (aIndex == 2) {
          return value_21;
        } else {
          return value_22;
        }
      }
    }
    // Arrays.sort on objects is stable, so equal coordinates keep their original order. For
    // example, values 1, 5 (edge 1) and 3, 7 (edge 2) sort to 1, 3, 5, 7. This gives edge 1 = (1,
    // 3) and edge 2 = (5, 7), which no longer overlap.
    Arrays.sort(indices, new ValueComparator());
    // Now re-order the indices, according to their relative order
    int[] oldIndices = new int[4];
    oldIndices[0] = aEdgeIndices.getInt(2 * aEdge1);
    oldIndices[1] = aEdgeIndices.getInt(2 * aEdge1 + 1);
    oldIndices[2] = aEdgeIndices.getInt(2 * aEdge2);
    oldIndices[3] = aEdgeIndices.getInt(2 * aEdge2 + 1);
    aEdgeIndices.setInt(2 * aEdge1, oldIndices[indices[0]]);
    aEdgeIndices.setInt(2 * aEdge1 + 1, oldIndices[indices[1]]);
    aEdgeIndices.setInt(2 * aEdge2, oldIndices[indices[2]]);
    aEdgeIndices.setInt(2 * aEdge2 + 1, oldIndices[indices[3]]);
  }

  /**
   * Returns the index of the first point that is not outside the side, or -1 if every point is
   * outside.
   */
  private int findFirstOutside(List<IndexedPoint> aPolygon, Side aSide, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    for (int i = 0; i < aPolygon.size(); i++) {
      if (!isOutside(aPolygon.get(i).getPoint(), aSide, aMinX, aMaxX, aMinY, aMaxY)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the index of the first point that is outside the side, or -1 if none is.
   */
  private int findFirstInside(List<IndexedPoint> aPolygon, Side aSide, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    for (int i = 0; i < aPolygon.size(); i++) {
      if (isOutside(aPolygon.get(i).getPoint(), aSide, aMinX, aMaxX, aMinY, aMaxY)) {
        return i;
      }
    }
    return -1;
  }

  private boolean isOutside(ILcdPoint aPoint, Side aSide, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    if (aSide == Side.LEFT) {
      return aPoint.getX() < aMinX;
    }
    if (aSide == Side.TOP) {
      return aPoint.getY() > aMaxY;
    }
    if (aSide == Side.RIGHT) {
      return aPoint.getX() > aMaxX;
    }
    // BOTTOM
    return aPoint.getY() < aMinY;
  }

  /**
   * The 0.5 default only avoids dividing by zero when the segment is parallel to the side.
   */
  private IndexedPoint intersect(IndexedPoint aPoint1, IndexedPoint aPoint2, Side aSide, double aMinX, double aMaxX, double aMinY, double aMaxY) {
    double p1x = aPoint1.getPoint().getX();
    double p1y = aPoint1.getPoint().getY();
    double p2x = aPoint2.getPoint().getX();
    double p2y = aPoint2.getPoint().getY();
    double x = 0;
    double y = 0;
    if (aSide == Side.LEFT) {
      double t = 0.5;
      if (p2x - p1x != 0) {
        t = (aMinX - p1x) / (p2x - p1x);
      }
      x = aMinX;
      y = p1y + t * (p2y - p1y);
    } else if (aSide == Side.TOP) {
      double t = 0.5;
      if (p2y - p1y != 0) {
        t = (aMaxY - p1y) / (p2y - p1y);
      }
      x = p1x + t * (p2x - p1x);
      y = aMaxY;
    } else if (aSide == Side.BOTTOM) {
      double t = 0.5;
      if (p2y - p1y != 0) {
        t = (aMinY - p1y) / (p2y - p1y);
      }
      x = p1x + t * (p2x - p1x);
      y = aMinY;
    } else if (aSide == Side.RIGHT) {
      double t = 0.5;
      if (p2x - p1x != 0) {
        t = (aMaxX - p1x) / (p2x - p1x);
      }
      y = p1y + t * (p2y - p1y);
      x = aMaxX;
    }


    // The crossing records the two input vertices of the segment it lies on, in walk order. A
    // crossing between an original point and an earlier crossing on the same input segment
    // inherits that segment's indices. Any other crossing gets no indices.
    IndexedPoint point = null;
    if (aPoint1.isOriginalPoint() && aPoint2.isOriginalPoint()) {
      point = new IndexedPoint(new TLcdXYPoint(x, y),
                               aPoint1.getPointIndex(),
                               aPoint2.getPointIndex());
    } else if (aPoint1.isOriginalPoint() && aPoint2.isIntersectionPoint()) {
      int point_index = aPoint1.getPointIndex();
      if(aPoint2.getIntersectionIndex1() == point_index || aPoint2.getIntersectionIndex2() == point_index) {
        point = new IndexedPoint(new TLcdXYPoint(x, y),
                                 aPoint2.getIntersectionIndex1(),
                                 aPoint2.getIntersectionIndex2());
      }
    } else if (aPoint2.isOriginalPoint() && aPoint1.isIntersectionPoint()) {
      int point_index = aPoint2.getPointIndex();
      if(aPoint1.getIntersectionIndex1() == point_index || aPoint1.getIntersectionIndex2() == point_index) {
        point = new IndexedPoint(new TLcdXYPoint(x, y),
                                 aPoint1.getIntersectionIndex1(),
                                 aPoint1.getIntersectionIndex2());
      }
    }
    if (point == null) {
      point = new IndexedPoint(new TLcdXYPoint(x, y));
    }

    return point;
  }

  // A point that keeps the indices of the original polygon points it derives from,
  // so it is possible to reconstruct the used path as shown in the view
  public static class IndexedPoint {

    private ILcdPoint fPoint;
    /**
     * A value of -1 means unset. One index marks an original vertex, two mark a point on the input
     * segment between them, and none marks a point with no known origin.
     */
    private int index1 = -1;
    private int index2 = -1;

    public IndexedPoint(ILcdPoint aPoint) {
      fPoint = aPoint;
    }

    public IndexedPoint(ILcdPoint aPoint, int aPointIndex) {
      this.fPoint = aPoint;
      index1 = aPointIndex;
    }

    public IndexedPoint(ILcdPoint aPoint, int aIntersectionIndex1, int aIntersectionIndex2) {
      this.fPoint = aPoint;
      index1 = aIntersectionIndex1;
      index2 = aIntersectionIndex2;
    }

    /**
     * A point with no indices is neither original nor an intersection.
     */
    public boolean isOriginalPoint() {
      return index1 != -1 && index2 == -1;
    }

    public boolean isIntersectionPoint() {
      return index1 != -1 && index2 != -1;
    }

    public int getPointIndex() {
      return index1;
    }

    public int getIntersectionIndex1() {
      return index1;
    }

    public int getIntersectionIndex2() {
      return index2;
    }

    public ILcdPoint getPoint() {
      return fPoint;
    }
  }
}
