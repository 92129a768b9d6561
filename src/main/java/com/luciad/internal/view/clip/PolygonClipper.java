/*
 * Clips a closed ring of points against a rectangle, one side at a time, and returns the rings
 * that remain, each point tagged with the input vertex or segment it came from. clip seeds one
 * ring of single-indexed vertices and passes it through clipAgainstEdge for the left, top, right
 * and bottom sides in turn; each pass replaces the ring list with its output. A pass walks each
 * ring, drops each run of points past the side and puts in the two points where the ring crosses
 * that side, recording them as a pair in a crossings list. traceRings then re-pairs crossings
 * whose spans overlap along the side and follows the ring, jumping across each pair, so one ring
 * can split into several.
 */
package com.luciad.internal.view.clip;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolygonClipper {

  /**
   * Limits are positional: left and right x, then lower and upper y. A ring of fewer than three
   * points gives an empty list, and a ring lying wholly past one side is dropped by that pass.
   */
  public List<List<ClipVertex>> clip(List<ILcdPoint> inputPolygon, double aXLeft, double aXRight, double aYDown, double aYUp) {
    List<List<ClipVertex>> result = new ArrayList<List<ClipVertex>>();
    if (inputPolygon.size() < 3) {
      return result;
    }

    List<ClipVertex> current = new ArrayList<ClipVertex>();
    for (int i = 0; i < inputPolygon.size(); i++) {
      ILcdPoint point = inputPolygon.get(i);
      // Each input point keeps its position as a single index, which later lets intersection
      // points name the input segment they lie on.
      current.add(new ClipVertex(point, i));
    }
    result.add(current);

    // This temporary list is reused by all method calls.
    List<List<ClipVertex>> tmp = new ArrayList<List<ClipVertex>>();
    // Each pass reads and replaces result, so a later side only sees the rings the earlier sides
    // left.
    clipAgainstEdge(result, ClipEdge.LEFT, aXLeft, aXRight, aYDown, aYUp, tmp);
    clipAgainstEdge(result, ClipEdge.TOP, aXLeft, aXRight, aYDown, aYUp, tmp);
    clipAgainstEdge(result, ClipEdge.RIGHT, aXLeft, aXRight, aYDown, aYUp, tmp);
    clipAgainstEdge(result, ClipEdge.BOTTOM, aXLeft, aXRight, aYDown, aYUp, tmp);

    return result;
  }

  /**
   * tmp collects the output because result is being iterated here and cannot be changed inside the
   * loop.
   */
  private void clipAgainstEdge(List<List<ClipVertex>> result, ClipEdge clipEdge, double aXLeft, double aXRight, double aYDown,
                               double aYUp, List<List<ClipVertex>> tmp) {
    tmp.clear();
    // Checks if there are any points outside the boundary. If not, copy the result
    for (List<ClipVertex> polygon : result) {
      TLcdIntArrayList crossings = new TLcdIntArrayList();
      // No point lies past this side, so the ring passes on unchanged.
      if (findFirstInside(polygon, clipEdge, aXLeft, aXRight, aYDown, aYUp) == -1) {
        tmp.add(polygon);
        continue;
      }

      int outside = findFirstOutside(polygon, clipEdge, aXLeft, aXRight, aYDown, aYUp);
      // Every point lies past this side, so the ring is dropped.
      if (outside == -1) {
        continue;
      }
      // Starting from a kept point means the walk never begins inside a cut run, and any run still
      // open near the end is closed when the walk comes back to start.
      int start = outside;
      int current = start;
      ClipVertex connection = null;
      List<ClipVertex> newPolygon = new ArrayList<ClipVertex>();
      do {
        // Check if next point should be clipped
        int next = (current + 1) % polygon.size();
        ClipVertex currentPoint = polygon.get(current);
        ClipVertex nextPoint = polygon.get(next);
        // connection holds the entry point of the current cut run; while it is set, points past
        // the side are not added.
        if (connection == null) {
          newPolygon.add(currentPoint);
        }
        boolean nextInside = isInside(nextPoint.getPoint(), clipEdge, aXLeft, aXRight, aYDown, aYUp);
        // Check if the current line crosses a boundary and calculated the intersecting point, if so
        if (connection == null && nextInside) {
          connection = intersect(currentPoint, nextPoint, clipEdge, aXLeft, aXRight, aYDown, aYUp);
          newPolygon.add(connection);
        } else if (connection != null && !nextInside) {
          ClipVertex cross = intersect(currentPoint, nextPoint, clipEdge, aXLeft, aXRight, aYDown, aYUp);
          newPolygon.add(cross);
          // The entry and exit points, now the last two entries of newPolygon, are stored as one
          // pair of indices; traceRings joins them by a straight step along the side.
          crossings.add(newPolygon.size() - 2);
          crossings.add(newPolygon.size() - 1);
          connection = null;
        }

        current = next;
      } while (current != start);
      List<List<ClipVertex>> splitted = traceRings(newPolygon, crossings, clipEdge);
      tmp.addAll(splitted);
    }

    // tmp keeps its lists after the copy; the next pass clears it before filling it again.
    result.clear();
    result.addAll(tmp);
  }

  /**
   * Each crossings pair is a jump between two points on the side line; pairs whose spans overlap
   * along the line are re-paired first, then rings are traced by following points and taking each
   * jump once.
   */
  private List<List<ClipVertex>> traceRings(List<ClipVertex> polygon, TLcdIntArrayList crossings, ClipEdge edge) {
    List<List<ClipVertex>> result = new ArrayList<List<ClipVertex>>();
    // This bit of code resorts edges if they overlapping
    boolean everythingOK = false;
    while (!everythingOK) {
      everythingOK = true;
      // Both loops stop at the first overlap found; after re-pairing it the scan starts over from
      // the first pair.
      for (int i = 0; i < crossings.size() / 2 && everythingOK; i++) {
        for (int j = 0; j < crossings.size() / 2 && everythingOK; j++) {
          if (i != j && edgesOverlap(polygon, crossings, i, j, edge)) {
            // If there is an overlapping edge, changes the edge indices
            sortEdgePair(polygon, crossings, i, j, edge);
            everythingOK = false;
          }
        }
      }
    }

    // This bit of code makes sure that each point is handled exactly once
    TLcdIntArrayList todo = new TLcdIntArrayList();
    for (int i = 0; i < polygon.size(); i++) {
      todo.add(i);
    }
    for (int i = 0; i < crossings.size(); i++) {
      todo.removeIntValue(crossings.get(i));
    }

    int count = 0;
    // Rings are traced until their sizes add up to the size of the walked ring.
    while (count < polygon.size()) {
      List<ClipVertex> currentRing = new ArrayList<ClipVertex>();
      int current = todo.get(0);
      todo.removeIntValue(current);
      // start is compared by identity below, so a ring closes when the walk comes back to that
      // same vertex object.
      ClipVertex start = polygon.get(current++);
      int next;
      currentRing.add(start);

      while (true) {
        next = (current + 1) % polygon.size();
        ClipVertex currentPoint = polygon.get(current);

        if (currentPoint == start) {
          break;
        }

        // If the current point is included in the crossings, it's the start of an edge
        int idx = crossings.indexOf(current);
        // Jumping to the partner point skips the cut run between the two; the higher list position
        // is removed first so the lower one still points at the right entry, and with the pair
        // gone the partner walks on along the ring.
        if (idx != -1) {
          if (idx % 2 == 0) {
            // If the edge started at an even index, follows the crossings edge from even to odd
            next = crossings.get(idx + 1);
            crossings.removeInt(idx + 1);
            crossings.removeInt(idx);
          } else {
            // If the edge started at an odd index, follows the crossings edge from odd to even
            next = crossings.get(idx - 1);
            crossings.removeInt(idx);
            crossings.removeInt(idx - 1);
          }
        }
        currentRing.add(currentPoint);
        // Mark the current point as handled
        todo.removeIntValue(current);
        current = next;
      }

      count += currentRing.size();
      result.add(currentRing);
    }
    return result;
  }

  // Check whether there is an overlap between the pair of edges
  private boolean edgesOverlap(List<ClipVertex> polygon, TLcdIntArrayList crossings, int edge1, int edge2, ClipEdge clipEdge) {
    ILcdPoint p1 = polygon.get(crossings.get(edge1 * 2)).getPoint();
    ILcdPoint p2 = polygon.get(crossings.get(edge1 * 2 + 1)).getPoint();
    ILcdPoint p3 = polygon.get(crossings.get(edge2 * 2)).getPoint();
    ILcdPoint p4 = polygon.get(crossings.get(edge2 * 2 + 1)).getPoint();
    double y1, x1, y2, x2;
    // For horizontal edges, the x values are compared
    if (clipEdge == ClipEdge.TOP || clipEdge == ClipEdge.BOTTOM) {
      y1 = p1.getX();
      x1 = p2.getX();
      y2 = p3.getX();
      x2 = p4.getX();
    } else {
      y1 = p1.getY();
      x1 = p2.getY();
      y2 = p3.getY();
      x2 = p4.getY();
    }

    double e1UpX = Math.min(y1, x1);
    double e1DownX = Math.max(y1, x1);
    double e2UpX = Math.min(y2, x2);
    double e2DownX = Math.max(y2, x2);
    double lapLen = Math.max(e1UpX, e2UpX);
    double lapEnd = Math.min(e1DownX, e2DownX);
    double diff = lapEnd - lapLen;
    return diff > 0;
  }

  /**
   * Re-pairs the four points by their order along the side line, the two lowest becoming edge1 and
   * the two highest edge2; e.g. values 2, 6, 4, 8 sort the positions to 0, 2, 1, 3, giving spans 2
   * to 4 and 6 to 8, and nested spans 2 to 8 and 4 to 6 end up the same way.
   */
  private void sortEdgePair(List<ClipVertex> polygon, TLcdIntArrayList crossings, int edge1, int edge2, ClipEdge clipEdge) {
    ILcdPoint p1 = polygon.get(crossings.get(edge1 * 2)).getPoint();
    ILcdPoint p2 = polygon.get(crossings.get(edge1 * 2 + 1)).getPoint();
    ILcdPoint p3 = polygon.get(crossings.get(edge2 * 2)).getPoint();
    ILcdPoint p4 = polygon.get(crossings.get(edge2 * 2 + 1)).getPoint();
    double y1, x1, y2, x2;
    // For horizontal edges, the x values are compared
    if (clipEdge == ClipEdge.TOP || clipEdge == ClipEdge.BOTTOM) {
      y1 = p1.getX();
      x1 = p2.getX();
      y2 = p3.getX();
      x2 = p4.getX();
    } else {
      y1 = p1.getY();
      x1 = p2.getY();
      y2 = p3.getY();
      x2 = p4.getY();
    }

    Integer[] indices = {0, 1, 2, 3};
    Arrays.sort(indices, new IndexValueComparator(this, y1, x1, y2, x2));
    // indexes copies the crossings entries before any are overwritten, since the sets below read
    // from it.
    int[] indexes = new int[4];
    indexes[0] = crossings.get(edge1 * 2);
    indexes[1] = crossings.get(edge1 * 2 + 1);
    indexes[2] = crossings.get(edge2 * 2);
    indexes[3] = crossings.get(edge2 * 2 + 1);

    // The intersection points now have their indices reordered
    crossings.set(edge1 * 2, indexes[indices[0]]);
    crossings.set(edge1 * 2 + 1, indexes[indices[1]]);
    crossings.set(edge2 * 2, indexes[indices[2]]);
    crossings.set(edge2 * 2 + 1, indexes[indices[3]]);
  }

  /**
   * Parameters are positional as in isInside: left, right, lower, upper.
   */
  private int findFirstOutside(List<ClipVertex> polygon, ClipEdge clipEdge, double x1, double x2, double y2, double y1) {
    for (int i = 0; i < polygon.size(); i++) {
      if (!isInside(polygon.get(i).getPoint(), clipEdge, x1, x2, y2, y1)) {
        return i;
      }
    }
    return -1;
  }

  private int findFirstInside(List<ClipVertex> polygon, ClipEdge clipEdge, double x1, double x2, double y2, double y1) {
    for (int i = 0; i < polygon.size(); i++) {
      if (isInside(polygon.get(i).getPoint(), clipEdge, x1, x2, y2, y1)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * True for a point past this side, outside the rectangle, which is the part clipped away; a
   * point exactly on the limit counts as kept.
   */
  private boolean isInside(ILcdPoint aPoint, ClipEdge aEdge, double aXLeft, double aXRight, double aYDown, double aYUp) {
    if (aEdge == ClipEdge.LEFT) {
      return aPoint.getX() < aXLeft;
    } else if (aEdge == ClipEdge.TOP) {
      return aPoint.getY() > aYUp;
    } else if (aEdge == ClipEdge.RIGHT) {
      return aPoint.getX() > aXRight;
    } else {
      return aPoint.getY() < aYDown;
    }
  }

  private ClipVertex intersect(ClipVertex aVertex1, ClipVertex aVertex2, ClipEdge aEdge, double aXLeft, double aXRight,
                               double aYDown, double aYUp) {
    double vx1 = aVertex1.getPoint().getX();
    double vy1 = aVertex1.getPoint().getY();
    double vx2 = aVertex2.getPoint().getX();
    double vy2 = aVertex2.getPoint().getY();
    double x = 0, y = 0;
    if (aEdge == ClipEdge.LEFT) {
      // 0.5 stands in for the parameter when the segment runs parallel to the side line, which
      // avoids dividing by zero.
      double a = 0.5;
      if (vx2 - vx1 != 0) {
        a = (aXLeft - vx1) / (vx2 - vx1);
      }
      y = vy1 + a * (vy2 - vy1);
      x = aXLeft;
    } else if (aEdge == ClipEdge.TOP) {
      double a = 0.5;
      if (vy2 - vy1 != 0) {
        a = (aYUp - vy1) / (vy2 - vy1);
      }
      x = vx1 + a * (vx2 - vx1);
      y = aYUp;
    } else if (aEdge == ClipEdge.BOTTOM) {
      double a = 0.5;
      if (vy2 - vy1 != 0) {
        a = (aYDown - vy1) / (vy2 - vy1);
      }
      x = vx1 + a * (vx2 - vx1);
      y = aYDown;
    } else if (aEdge == ClipEdge.RIGHT) {
      double a = 0.5;
      if (vx2 - vx1 != 0) {
        a = (aXRight - vx1) / (vx2 - vx1);
      }
      y = vy1 + a * (vy2 - vy1);
      x = aXRight;
    }

    // Two single-indexed ends give the pair of their indices; a single end and a pair end that
    // share that index keep the pair, since the point lies on the same input segment; any other
    // mix, such as two pairs, leaves the point without indices.
    ClipVertex result = null;
    if (aVertex1.isSingleIndex() && aVertex2.isSingleIndex()) {
      result = new ClipVertex(new MutablePoint2D(x, y), aVertex1.getIndex(), aVertex2.getIndex());
    } else if (aVertex1.isSingleIndex() && aVertex2.isIndexPair()) {
      // Pick the only index we have
      int index = aVertex1.getIndex();
      // See if the other segment is its continuation
      if (aVertex2.getFirstIndex() == index || aVertex2.getSecondIndex() == index) {
        result = new ClipVertex(new MutablePoint2D(x, y), aVertex2.getFirstIndex(), aVertex2.getSecondIndex());
      }
    } else if (aVertex2.isSingleIndex() && aVertex1.isIndexPair()) {
      // Pick the only index we have
      int index = aVertex2.getIndex();
      // See if the other segment is its continuation
      if (aVertex1.getFirstIndex() == index || aVertex1.getSecondIndex() == index) {
        result = new ClipVertex(new MutablePoint2D(x, y), aVertex1.getFirstIndex(), aVertex1.getSecondIndex());
      }
    }
    if (result == null) {
      result = new ClipVertex(new MutablePoint2D(x, y));
    }
    return result;
  }
}
