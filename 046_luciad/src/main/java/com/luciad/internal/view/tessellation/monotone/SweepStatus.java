package com.luciad.internal.view.tessellation.monotone;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a "status" structure, as used by the sweeping phase of the monotone polygon partitioning algorithm.
 */
final class SweepStatus {
  private double sweepY;
  /**
   * Head of an unsorted doubly linked list; insertion goes to the head and lookups scan linearly.
   */
  private Edge head;

  void reset() {
    // Until moveTo runs, insertEdge tests against Double.MAX_VALUE and throws for any edge lying
    // below it.
    sweepY = Double.MAX_VALUE;
    head = null;
  }

  /**
   * Move the sweep line to y.
   */
  void moveTo(double y) {
    sweepY = y;
    Edge tmp = head;
    while (tmp != null) {
      // Edges the new line misses keep their previous sweep x.
      tmp.updateSweepX(sweepY);
      tmp = tmp.getRight();
    }
  }

  /**
   * Inserts the edge at the head of the sweep status.
   * If the edge isn't intersecting with the sweep line, an exception is thrown.
   */
  void insertEdge(Edge edge) {
    edge.updateSweepX(sweepY);
    if (!edge.isIntersecting()) {
      throw new IllegalStateException("Should intersect sweep line!");
    }

    if (head != null) {
      head.setLeft(edge);
      edge.setRight(head);
    }
    head = edge;
  }

  /**
   * Removes the edge from the sweep status.
   */
  void removeEdge(Edge edge) {
    // The edge must be in the list; otherwise a non-head edge has a null left link and this
    // throws.
    if (edge == head) {
      head = edge.getRight();
      if (head != null) {
        head.setLeft(null);
      }
    } else {
      Edge edgeLeft = edge.getLeft();
      Edge edgeRight = edge.getRight();
      edgeLeft.setRight(edgeRight);
      if (edgeRight != null) {
        edgeRight.setLeft(edgeLeft);
      }
    }
    // Clearing links lets the edge be reinserted later without stale neighbours.
    edge.setRight((Edge) null);
    edge.setLeft(null);
  }

  List<Edge> getEdges() {
    List<Edge> result = new ArrayList<Edge>();
    Edge tmp = head;
    while (tmp != null) {
      result.add(tmp);
      tmp = tmp.getRight();
    }
    return result;
  }

  /**
   * Returns the edge in the sweep status whose sweep x-coordinate is the largest one not greater than x.
   * Returns null if such an edge doesn't exist.
   * This method is less efficient than {@link #insertEdge} or {@link #removeEdge} since it uses a linear scan.
   */
  Edge findEdgeLeftOf(double x) {
    Edge result = null;
    double result_x = -Double.MAX_VALUE;
    Edge edge = head;
    while (edge != null) {
      double edge_x = edge.getSweepX();
      // Every listed edge counts, including ones the last moveTo missed; on equal x the first in
      // the list wins.
      if (edge_x <= x && edge_x > result_x) {
        result = edge;
        result_x = edge_x;
      }
      edge = edge.getRight();
    }
    return result;
  }

}
