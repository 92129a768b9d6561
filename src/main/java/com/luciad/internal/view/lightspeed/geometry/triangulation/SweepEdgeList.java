package com.luciad.internal.view.lightspeed.geometry.triangulation;

import java.util.ArrayList;
import java.util.List;

/**
 * This data structure contains one or more half edges that all cut the same sweep line
 * (the sweep line is a horizontal line, y = const).
 */
final class SweepEdgeList {

  private double sweepY;
  private HalfEdge firstEdge;

  /**
   * Puts the sweep line at Double.MAX_VALUE so any later y lies below it; the list is emptied
   * without unlinking the old edges.
   */
  void reset() {
    sweepY = Double.MAX_VALUE;
    firstEdge = null;
  }

  /**
   * Advance the sweep line and calculate position of all edges
   * (important after a sweep call!)
   */
  void advanceSweep(double aY) {
    sweepY = aY;

    for (HalfEdge edge = firstEdge; edge != null; edge = edge.getSweepLineNext()) {
      edge.updateSweepState(sweepY);
    }
  }

  /**
   * Inserts an edge
   */
  void insert(HalfEdge aEdge) {
    // The sweep x must be set before the check below, because intersectsSweepLine depends on the
    // current sweep position.
    aEdge.updateSweepState(sweepY);

    if (!aEdge.isInSweepLine()) {
      throw new IllegalStateException("Should intersect sweep line!");
    }

    if (firstEdge != null) {
      firstEdge.setSweepLinePrevious(aEdge);
      aEdge.setSweepLineNext(firstEdge);
    }
    // New edges go in at the head, so the list is not kept sorted by x; lookups such as
    // findEdgeLeftOf scan every edge.
    firstEdge = aEdge;
  }

  /**
   * Remove an edge
   */
  void remove(HalfEdge aEdge) {
    if (aEdge == firstEdge) {
      firstEdge = aEdge.getSweepLineNext();
      if (firstEdge != null) {
        firstEdge.setSweepLinePrevious(null);
      }
    } else {
      // Precondition: aEdge is in this list. A non-head edge must have a previous link, or the
      // next line throws.
      HalfEdge previous = aEdge.getSweepLinePrevious();
      HalfEdge next = aEdge.getSweepLineNext();
      previous.setSweepLineNext(next);
      if (next != null) {
        next.setSweepLinePrevious(previous);
      }
    }
    aEdge.setSweepLineNext((HalfEdge)null);
    aEdge.setSweepLinePrevious(null);
  }

  List<HalfEdge> getEdges() {
    ArrayList<HalfEdge> result = new ArrayList<HalfEdge>();
    for (HalfEdge edge = firstEdge; edge != null; edge = edge.getSweepLineNext()) {
      result.add(edge);
    }
    return result;
  }

  HalfEdge findEdgeLeftOf(double aX) {
    HalfEdge previous = null;

    // An edge whose x is exactly aX counts as left of aX. Returns null when the list is empty or
    // every edge lies right of aX.
    double maxX = -Double.MAX_VALUE;
    for (HalfEdge edge = firstEdge; edge != null; edge = edge.getSweepLineNext()) {
      double x = edge.getXAtSweep();
      if (x <= aX && x > maxX) {
        maxX = x;
        previous = edge;
      }
    }

    return previous;
  }
}
