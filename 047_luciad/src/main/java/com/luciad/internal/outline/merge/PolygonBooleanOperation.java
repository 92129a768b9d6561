/*
 * booleanOperation pairs a selector and a contour builder for the requested operation and runs
 * tracing, contour emission and result collection into one result list. These stages share state
 * only through the visited flags on the input edges. Tracing marks what it consumes and the later
 * stages skip visited edges, so the stage order matters and the inputs are modified. Bad input
 * surfaces as IllegalArgumentException.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

/**
 * Computes boolean operations on two polygons given as edge lists. The contours of the
 * result are traced with an edge selector (see traceContours), the remaining contours
 * are emitted by a contour builder, and single result edges are collected afterwards.
 */
class PolygonBooleanOperation {
  /**
   * Shared with AbstractEdgeSelector, which logs its search failures here.
   */
  static Logger sLogger = LoggerFactory.getLogger(PolygonBooleanOperation.class.getName());

  /**
   * Traces from starts taken from pa, then pb, stepping by dir. At edges with a contour, the
   * selector chooses the way on, which can reverse the direction.
   */
  private void traceContours(EdgeList pa, EdgeList pb, DecisionSource selector, EdgeList contours) {
    LabelSet labels = new LabelSet();
    int dir = 1;
    Edge start = selector.nextUnusedEdge(pa);
    if (start == null) {
      start = selector.nextUnusedEdge(pb);
    }
    Edge current = start;
    if (current != null) {
      labels.addLabel(current.getPoint(), current.getLabel());
      current.setVisited(true);
      current = current.getNext();
    }
    // used is never reset between contours, so the limit covers the whole trace: with 10 and 6
    // edges, maxused is 16 and step 33 throws.
    int maxused = EdgeCounter.count(pa) + EdgeCounter.count(pb);
    int used = 0;
    while (true) {
      if (current == null) break;
      ILcdPoint p = current.getPoint();
      String label = "";
      used++;
      if (used > 2 * maxused) throw new IllegalArgumentException("Infinite loop detected. Bailing out.");
      if (current.getContour() != null) {
        // The edge just crossed is passed with the direction reversed: current's predecessor when
        // moving forward, current itself when moving backward.
        BundleDecision decision = selector.findDecision(dir == 1 ? current.getPrev() : current, -dir, current.getContour());
        // Without a decision, the pending labels are discarded and the walk ends, and a new start
        // is picked below.
        if (decision == null) {
          sLogger.debug("Warning: No segment found where it should");
          labels = new LabelSet();
          current = null;
        } else {
          label = decision.getEdge().getLabel();
          dir = decision.getDirection();
          current = decision.getEdge();
          // For a backward continuation, start at the decision edge's successor so the getPrev
          // step below arrives at the decision edge.
          if (dir == -1) {
            current = current.getNext();
          }
        }
      } else label = current.getLabel();
      labels.addLabel(p, label);
      if (current != null) {
        // Whatever step returns is marked visited so that selectors and builders pass over it
        // later.
        Edge bedge = current.step(dir);
        if (bedge != null) {
          bedge.setVisited(true);
        }
        current = dir == 1 ? current.getNext() : current.getPrev();
      }
      // finished?
      if (current != null && current != start && (current.getContour() == null || current.getContour() != start.getContour())) {
        continue;
      }

      // build a chain from the accumulated labels
      Edge res = BoundaryConverter.buildChain(labels, 0, false, true);
      labels = new LabelSet();
      if (res != null) {
        res.setFlags(true, true, true);
        contours.add(res);
      }
      start = selector.nextUnusedEdge(pa);
      if (start == null) start = selector.nextUnusedEdge(pb);
      if (start == null) break;
      current = start;
      if (!current.isVisited()) {
        dir = 1;
        labels.addLabel(current.getPoint(), current.getLabel());
        current.setVisited(true);
        current = current.getNext();
      } else {
        // Walking backward needs an unvisited predecessor; otherwise an exception reports a wrong
        // start.
        if (current.getPrev().isVisited()) throw new IllegalArgumentException("Wrong unused point chosen");
        dir = -1;
        labels.addLabel(current.getPoint(), current.getLabel());
        current = current.getPrev();
        current.setVisited(true);
      }
    }
  }

  /**
   * Offers every list element of pa, then pb, to the builder, which ignores edges that tracing
   * already marked visited.
   */
  private void emitAllContours(EdgeList pa, EdgeList pb, ContourSink builder, EdgeList result) {
    for (int i = 0; i < pa.size(); i++) {
      Edge begin = pa.get(i);
      builder.emitContour(begin, result);
    }
    for (int i = 0; i < pb.size(); i++) {
      Edge begin = pb.get(i);
      builder.emitContour(begin, result);
    }
  }

  /**
   * A junction edge counts as exterior only if none of its contour's decision edges is visited,
   * and a plain edge only if neither it nor its predecessor is visited.
   */
  boolean isExterior(Edge start) {
    if (start.getContour() != null) {
      Contour c = start.getContour();
      for (int i = 0; i < c.getDecisionCount(); i++) {
        if (c.getDecision(i).getEdge().isVisited()) {
          return false;
        }
      }
      return true;
    } else {
      return !(start.isVisited() || (start.getPrev() != null && start.getPrev().isVisited()));
    }
  }

  /**
   * Walks the ring once from start. An unvisited exterior edge with an unvisited mate and the
   * input boundary flag set at its index yields a one-point Edge.
   */
  private void collectFreeEdges(Edge start, EdgeList result) {
    Edge cur = start;
    boolean first = true;
    while (cur != null && (first || cur != start)) {
      first = false;
      boolean ok = !cur.isVisited() && isExterior(cur);
      if (ok && cur.getMate() != null)
        ok &= !cur.getMate().isVisited();
      if (ok && cur.getInputMatrix().boundary[cur.getIndex()])
        result.add(new Edge(0, cur.getPoint()));
      cur = cur.getNext();
    }
  }

  private void collectAllFreeEdges(EdgeList pa, EdgeList pb, EdgeList result) {
    for (int i = 0; i < pa.size(); i++) {
      collectFreeEdges(pa.get(i), result);
    }
  }

  /**
   * Considers only unvisited border edges and marks every edge of their contour visited, so later
   * list elements in that contour are skipped.
   */
  private void addResultEdge(Edge cur, EdgeList result, Operation op) {
    if (cur.isBorder() && !cur.isVisited()) {
      Contour c = cur.getContour();
      boolean selected = false;
      boolean decision = false, otherside = false;
      if (c != null) {
        if (c.getDecisionCount() > 0) decision = true;
        for (int i = 0; i < c.getEdgeCount(); i++) {
          Edge tmp = c.getEdge(i);
          tmp.setVisited(true);
          if (tmp.getSide() != cur.getSide()) {
            otherside = true;
          }
        }
      }
      boolean area = cur.isInside();
      // Example: for UNION, an inside edge whose contour has edges on both sides and no decisions
      // is selected, but with any decision it is not.
      switch (op) {
        case INTERSECTION:
          selected = area;
          break;
        case UNION:
          if (!area) selected = true;
          else
            selected = otherside && !decision;
          break;
        case DIFFERENCE:
          selected = (cur.getSide() == 0 && !area);
          break;
        case SYMMETRIC_DIFFERENCE:
          selected = !area;
          break;
      }
      if (selected) result.add(new Edge(0, cur.getPoint()));
    }
  }

  private void collectResults(EdgeList pa, EdgeList pb, EdgeList result, Operation op) {
    if (op == Operation.INTERSECTION) {
      collectAllFreeEdges(pa, pb, result);
    }
    for (int i = 0; i < pa.size(); i++) {
      Edge cur = pa.get(i);
      addResultEdge(cur, result, op);
    }
    for (int i = 0; i < pb.size(); i++) {
      Edge cur = pb.get(i);
      addResultEdge(cur, result, op);
    }
  }

  public EdgeList booleanOperation(EdgeList e1, EdgeList e2, Operation operation) {
    EdgeList result = new EdgeList();
    AbstractEdgeSelector selector;
    AbstractContourBuilder builder;
    switch (operation) {
      case INTERSECTION:
        selector = new IntersectionSelector();
        builder = new IntersectionContourBuilder();
        break;
      case UNION:
        selector = new UnionSelector();
        builder = new UnionContourBuilder();
        break;
      case DIFFERENCE:
        selector = new DifferenceSelector();
        builder = new DifferenceContourBuilder();
        break;
      case SYMMETRIC_DIFFERENCE:
        selector = new SymmetricDifferenceSelector();
        builder = new SymmetricDifferenceContourBuilder();
        break;
      default:
        throw new IllegalArgumentException("Unknown Operation " + operation);
    }
    traceContours(e1, e2, selector, result);
    emitAllContours(e1, e2, builder, result);
    collectResults(e1, e2, result, operation);

    return result;
  }

}
