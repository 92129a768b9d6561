/*
 * Static helpers for overlaying two edge lists. runOverlay drives the pass: it tiles both lists,
 * simplifies them and drops their cached bounds, then tiles again under a small fixed tolerance
 * and classifies before restoring the caller's tolerance. insertAfter splices a vertex into a
 * chain and gives it its predecessor's state, so later passes treat the two alike. The remaining
 * helpers count chain vertices, build point sequences, format location letters and deep-copy
 * shapes.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.relate.Location;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.MutablePointSequence2D;

class EdgeCounter {

  public static void runOverlay(GeometryHelper helper, com.luciad.internal.outline.merge.geo.GeoPredicates ops, EdgeList original1, EdgeList original2) {
    final double TOLERANCE1 = ops.getTolerance();
    final double TOLERANCE2 = 0.00000001;

    // determine tiles and check whether they geographically overlap
    VertexState.markIntersectingTiles(original1, original2, ops);
    EdgeSimplifier.simplify(original1, original2, ops);
    // Bounds are cached per list, so they are cleared after simplification; without this the
    // second tiling would use the old boxes.
    original1.resetBounds();
    original2.resetBounds();

    // The tolerance is shared state on ops, and everything up to the restore below runs with the
    // small fixed value.
    ops.setTolerance(TOLERANCE2);
    VertexState.markIntersectingTiles(original1, original2, ops);
    EdgeClassifier.classify(original1, original2, ops, helper);
    ops.setTolerance(TOLERANCE1);
  }

  // Removes consecutive vertices that lie on the same point.
  private static void removeDuplicates(EdgeList list, com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    for (int i = 0; i < list.size(); i++) {
      Edge first = list.get(i);
      Edge edge = first;
      while (true) {
        Edge next = edge.getNext();
        if (next == null || next.equals(first)) {
          break;
        }
        if (ops.samePoint(edge.getPoint(), next.getPoint())) {
          Edge pnext = next.getNext();
          edge.setNext(pnext);
          if (pnext != null) {
            pnext.setPrev(edge);
          }
          continue;
        }
        edge = next;
      }
    }
  }

  /**
   * Links v between e1 and e1's old successor. If that successor sits at a contour, its
   * relinkEdges is called first, while the pointers still show the old order. v takes e1's ring
   * id, tag, boundary and neighbour flags at its own index, and a copy of e1's tile bits whose
   * skip link starts null.
   */
  public static void insertAfter(Edge e1, Edge v) {
    if (e1.getNext() != null && e1.getNext().getStarBundle() != null) {
      e1.getNext().getStarBundle().relinkEdges(e1, v);
    }
    v.setNext(e1.getNext());
    v.setRingId(e1.getRingId());
    if (v.getNext() != null) {
      v.getNext().setPrev(v);
      v.getNext().setTag(v.getRingId());
    }
    e1.setNext(v);
    e1.setRingId(v.getRingId());
    v.setPrev(e1);
    v.setTag(e1.getTag());
    v.getFlags().boundary[v.getIndex()] = e1.getFlags().boundary[e1.getIndex()];
    v.getNeighborFlags().interior[v.getIndex()] = e1.getNeighborFlags().interior[e1.getIndex()];
    v.getNeighborFlags().boundary[v.getIndex()] = e1.getNeighborFlags().boundary[e1.getIndex()];
    v.getNeighborFlags().exterior[v.getIndex()] = e1.getNeighborFlags().exterior[e1.getIndex()];
    v.setAttributes(e1.getAttributes().copyState());
  }

  public static void appendPoint(ILcdPoint point, MutablePointSequence2D ml) {
    ml.insert2DPoint(ml.getPointCount(), point.getX(), point.getY());
  }

  /**
   * Appends point unless it exactly equals the last point of ml, and returns true when it was
   * appended. An empty sequence always takes the point.
   */
  public static boolean appendIfDistinct(ILcdPoint point, MutablePointSequence2D ml) {
    boolean uneqal = (ml.getPointCount() > 0 && samePoint(point, ml.getPoint(ml.getPointCount() - 1)));
    if (!uneqal) {
      appendPoint(point, ml);
    }
    return !uneqal;
  }

  /**
   * Exact double comparison with no tolerance, so points that differ by 1e-12 count as distinct.
   */
  public static boolean samePoint(ILcdPoint point, ILcdPoint point2) {
    return point.getX() == point2.getX() && point.getY() == point2.getY();
  }

  /**
   * Upper case marks the first geometry and lower case the second; any other or null location
   * gives "?".
   */
  public static String dimensionLetter(Location location, boolean first) {
    if (location == Location.INTERIOR) {
      return first ? "I" : "i";
    }
    if (location == Location.EXTERIOR) {
      return first ? "E" : "e";
    }
    if (location == Location.BOUNDARY) {
      return first ? "B" : "b";
    }
    return "?";
  }

  public static String locationLetter(boolean interior, boolean first) {
    if (interior) {
      return first ? "I" : "i";
    }
    return first ? "E" : "e";
  }

  /**
   * Counts vertices from edge until the chain ends in null or returns to its start. A ring of four
   * gives 4, an open chain of three gives 3 and null gives 0.
   */
  public static int countNodes(Edge edge) {
    int n = 0;
    Edge first = edge;
    boolean firstPass = true;
    while (edge != null && (firstPass || edge != first)) {
      firstPass = false;
      edge = edge.getNext();
      n++;
    }
    return n;
  }

  public static int countAllNodes(EdgeList list) {
    int total = 0;
    for (int i = 0; i < list.size(); i++) {
      total += countNodes(list.get(i));
    }
    return total;
  }

  /**
   * Deep-copies shape lists recursively into CompositeShape instances and clones every other
   * shape; failures, checked CloneNotSupportedException included, are rethrown unwrapped.
   */
  static com.luciad.shape.ILcdShape copyShape(com.luciad.shape.ILcdShape region) {
    try {
      if (region instanceof ILcdShapeList composite) {
        CompositeShape copyComposite = new CompositeShape();
        com.luciad.shape.ILcdShape[] singly = new com.luciad.shape.ILcdShape[composite.getShapeCount()];
        for (int i = 0; i < composite.getShapeCount(); i++) {
          singly[i] = copyShape(composite.getShape(i));
        }
        copyComposite.setShapes(singly);
        return copyComposite;
      }
      return (com.luciad.shape.ILcdShape)region.clone();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
