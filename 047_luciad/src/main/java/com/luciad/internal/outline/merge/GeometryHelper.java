/*
 * Splits two edge lists at their mutual intersections. computeOverlay walks each vertex of the
 * first list whose segment touches the second list's bounds. It gathers crossings against
 * second-list vertices that share a tile and sorts them by distance from the segment start. At
 * each crossing it reuses or inserts a vertex on both chains and ties the two to one Contour.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.Collections;

class GeometryHelper {
  com.luciad.internal.outline.merge.geo.GeoPredicates ops;

  /**
   * The last vertex of an open chain has no next point, so null is passed as the end point.
   */
  public static boolean crossesShape(ILcdBounds bounds, Edge e, com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    return ops.intersects(bounds, e.getPoint(), e.getNext() == null ? null : e.getNext().getPoint(), e.getRingId());
  }

  /**
   * Output buffer for ops.intersectSegments and the fallback cases below. It is refilled on each
   * call, so callers copy results out before the next call.
   */
  private com.luciad.shape.shape2D.ILcd2DEditablePoint[] scratchPoints = new com.luciad.shape.shape2D.ILcd2DEditablePoint[5];

  GeometryHelper(com.luciad.internal.outline.merge.geo.GeoPredicates ops) {
    this.ops = ops;
  }

  private void sortByDistance(Edge edge, ArrayList<PointCandidate> sg) {
    com.luciad.shape.ILcdPoint p = edge.getPoint();
    Collections.sort(sg, new DistanceComparator(this, p));
  }

  /**
   * Writes up to five points into intersectionPoints and returns their count. Four cases follow:
   * two segments, a segment and a lone end vertex either way round, and two lone vertices.
   */
  private int collectCrossings(Edge e1, Edge e2, com.luciad.shape.ILcdPoint[] intersectionPoints) throws CloneNotSupportedException {
    int i = 0;

    if (e1.getNext() != null && e2.getNext() != null) {
      if (ops.overlapsSegments(e1.getPoint(), e1.getNext().getPoint(), e2.getPoint(), e2.getNext().getPoint())) {
        return 0;
      }
      com.luciad.shape.ILcdPoint p11 = e1.getPoint();
      com.luciad.shape.ILcdPoint p12 = e1.getNext().getPoint();
      com.luciad.shape.ILcdPoint p21 = e2.getPoint();
      com.luciad.shape.ILcdPoint p22 = e2.getNext().getPoint();
      String id1 = e1.getRingId();
      String id2 = e2.getRingId();
      if (id1 == null) {
        id1 = e1.getTag();
      }
      if (id2 == null) {
        id2 = e2.getTag();
      }
      // Orders each segment's endpoints by y, then by x, so (3,5)-(1,2) becomes (1,2)-(3,5).
      if (p11.getY() > p12.getY() || (p11.getY() == p12.getY() && p11.getX() > p12.getX())) {
        p11 = p12;
        p12 = e1.getPoint();
      }

      if (p21.getY() > p22.getY() || (p21.getY() == p22.getY() && p21.getX() > p22.getX())) {
        p21 = p22;
        p22 = e2.getPoint();
      }

      // order segments to even further reduce the number of cases
      if ((p11.getY() > p21.getY()) || (p11.getY() == p21.getY() && p11.getX() > p21.getX())) {
        com.luciad.shape.ILcdPoint p = p11;
        p11 = p21;
        p21 = p;
        p = p12;
        p12 = p22;
        p22 = p;
        // The ids are swapped along with the points, so each id stays with its own segment and the
        // same pair produces the same call whichever edge came first.
        String id = id1;
        id1 = id2;
        id2 = id;
      }

      i = ops.intersectSegments(p11, p12, p21, p22, scratchPoints, id1, id2);

      // When ops finds no crossing, shared start points still count. So does a start vertex that
      // pointOnEdge places on the other edge although pointOnSegment rejects it.
      if (i == 0) {
        if (ops.samePoint(e1.getPoint(), e2.getPoint())) {
          i = 1;
          scratchPoints[0] = ops.copyPoint(e1.getPoint());
        } else if (e1.getNext() != null && !ops.pointOnSegment(e1.getPoint(), e1.getNext().getPoint(), e2.getPoint()) &&
                   ops.pointOnEdge(e1.getPoint(), e1.getNext().getPoint(), e2.getPoint(), e1.getRingId())) {
          i = 1;
          scratchPoints[0] = ops.copyPoint(e2.getPoint());
        } else if (e2.getNext() != null && !ops.pointOnSegment(e2.getPoint(), e2.getNext().getPoint(), e1.getPoint()) &&
                   ops.pointOnEdge(e2.getPoint(), e2.getNext().getPoint(), e1.getPoint(), e2.getRingId())) {
          i = 1;
          scratchPoints[0] = ops.copyPoint(e1.getPoint());
        }
      }

    } else if (e1.getNext() != null) {
      // A lone vertex lying on the segment itself gives nothing; one that only pointOnEdge accepts
      // becomes the crossing.
      if (ops.pointOnSegment(e1.getPoint(), e1.getNext().getPoint(), e2.getPoint())) {
        return 0;
      } else if (ops.pointOnEdge(e1.getPoint(), e1.getNext().getPoint(), e2.getPoint(), e1.getRingId())) {
        i = 1;
        scratchPoints[0] = ops.copyPoint(e2.getPoint());
      }
    } else if (e2.getNext() != null) {
      if (ops.pointOnSegment(e2.getPoint(), e2.getNext().getPoint(), e1.getPoint())) {
        return 0;
      } else if (ops.pointOnEdge(e2.getPoint(), e2.getNext().getPoint(), e1.getPoint(), e2.getRingId())) {
        i = 1;
        scratchPoints[0] = ops.copyPoint(e1.getPoint());
      }
    } else {
      if (ops.samePoint(e1.getPoint(), e2.getPoint())) {
        i = 1;
        scratchPoints[0] = ops.copyPoint(e1.getPoint());
      }
    }
    for (int k = 0; k < i; k++) {
      intersectionPoints[k] = scratchPoints[k];
    }
    return i;
  }

  /**
   * Fills vertexList and intersectionPoints in matching order: entry k of both describes one
   * crossing, with the crossing nearest to edge's start first.
   */
  private void collectIntersections(EdgeList edges, Edge edge, ArrayList<Edge> vertexList, ArrayList<com.luciad.shape.ILcdPoint> intersectionPoints) throws CloneNotSupportedException {
    ArrayList<PointCandidate> sg = new ArrayList<PointCandidate>();
    com.luciad.shape.ILcdPoint[] ips = new com.luciad.shape.ILcdPoint[5];
    for (int j = 0; j < edges.size(); j++) {
      Edge jFirst = edges.get(j);
      boolean first = true;
      for (Edge jEdge = jFirst; jEdge != null && (first || jEdge != jFirst); jEdge = jEdge.getNext()) {
        first = false;
        // Only vertices whose tile bits share a bit with edge's are tested.
        if (edge.getAttributes().overlapsWith(jEdge.getAttributes())) {
          int i = collectCrossings(jEdge, edge, ips);
          for (int k = 0; k < i; k++) {
            PointCandidate pc = new PointCandidate();
            pc.vertex = jEdge;
            // Cloned so that later calls refilling the shared arrays cannot alter the stored
            // point.
            pc.fPoint = (ILcdPoint) ips[k].clone();
            sg.add(pc);
          }
        } else {
          // NOT overlapping
          Edge suppress = jEdge.getAttributes().getNext();
          if (suppress != null) {
            if (suppress.getPrev() == null) {
              throw new IllegalStateException("something brought the vertices in inconsistent state");
            }

            // The attributes' next is the first later vertex with different tile bits. Stepping to
            // its predecessor lets the loop's getNext land on it, which skips the run of vertices
            // whose bits equal this one's and so cannot overlap edge either.
            jEdge = suppress.getPrev(); // will be subsequently replaced with next
          }
        }
      }
    }

    sortByDistance(edge, sg);

    for (int j = 0; j < sg.size(); j++) {
      vertexList.add(sg.get(j).vertex);
      intersectionPoints.add(sg.get(j).fPoint);
    }
  }

  /**
   * Looks for a contour at p1 on e1, then on its successor, then on its predecessor, and returns
   * null if none sits there.
   */
  private Contour findLabelAt(com.luciad.shape.ILcdPoint p1, Edge e1) {
    if (e1.getStarBundle() != null && ops.samePoint(e1.getStarBundle().getPoint(), p1)) {
      return e1.getStarBundle();
    }
    if (e1.getNext() != null && e1.getNext().getStarBundle() != null && ops.samePoint(e1.getNext().getStarBundle().getPoint(), p1)) {
      return e1.getNext().getStarBundle();
    }
    if (e1.getPrev() != null && e1.getPrev().getStarBundle() != null && ops.samePoint(e1.getPrev().getStarBundle().getPoint(), p1)) {
      return e1.getPrev().getStarBundle();
    }
    return null;
  }

  private Contour findLabelInList(com.luciad.shape.ILcdPoint p1, ArrayList<Edge> sg) {
    for (int i = 0; i < sg.size(); i++) {
      Contour contour = findLabelAt(p1, sg.get(i));
      if (contour != null) {
        return contour;
      }
    }
    return null;
  }

  /**
   * Returns at once if either list is empty.
   */
  public void computeOverlay(EdgeList edges1, EdgeList edges2) {
    try {
      if (edges1.size() == 0) {
        return;
      }
      if (edges2.size() == 0) {
        return;
      }
      ILcdBounds bounds = edges2.getBounds(ops);

      for (int i = 0; i < edges1.size(); i++) {
        Edge iFirst = edges1.get(i);
        boolean first = true;
        for (Edge edge = iFirst; edge != null && (first || edge != edges1.get(i)); ) {

          if (!crossesShape(bounds, edge, ops)) {
            edge = edge.getNext();
            first = false;
            continue;
          }

          boolean continue_condition = true;
          ArrayList<Edge> vertexList = new ArrayList<Edge>();
          ArrayList<com.luciad.shape.ILcdPoint> intersectionPoints = new ArrayList<com.luciad.shape.ILcdPoint>();
          collectIntersections(edges2, edge, vertexList, intersectionPoints);
          for (int k = 0; k < vertexList.size(); k++) {
            com.luciad.shape.ILcdPoint p = (ILcdPoint) intersectionPoints.get(k).clone();
            Edge vertex = vertexList.get(k);

            // These flags tell whether the crossing falls on an existing end of either segment. If
            // it does, that vertex is reused; otherwise a new vertex with the same index is made.
            final boolean suitFirst = ops.samePoint(p, edge.getPoint());
            final boolean suitSecond = ops.samePoint(p, vertex.getPoint());
            final boolean suitFirstNext = edge.getNext() == null ? false : ops.samePoint(p, edge.getNext().getPoint());
            final boolean suitSecondNext = vertex.getNext() == null ? false : ops.samePoint(p, vertex.getNext().getPoint());

            Edge v1 = suitFirst ? edge : suitFirstNext ? edge.getNext() : new Edge(edge.getIndex(), p);
            Edge v2 = suitSecond ? vertex : suitSecondNext ? vertex.getNext() : new Edge(vertex.getIndex(), p);

            Contour c1 = v1.getStarBundle();
            Contour c2 = v2.getStarBundle();
            com.luciad.shape.ILcdPoint cp1 = c1 == null ? v1.getPoint() : c1.getPoint();
            com.luciad.shape.ILcdPoint cp2 = c2 == null ? v2.getPoint() : c2.getPoint();

            // two linked vertices exist with same label
            Contour c = null;
            // If the two vertices resolve to the same point, through their contours when they have
            // one, Contour.merge combines them.
            if (ops.samePoint(cp1, cp2)) {
              c = Contour.merge(c1, c2, ops);
            }

            // Otherwise a contour already at p, near any collected vertex or near edge, is reused,
            // and a new one is created only when none exists.
            if (c == null) {
              c = findLabelInList(p, vertexList);
              if (c == null) {
                c = findLabelAt(p, edge);
              }
            }

            if (c == null) {
              c = new Contour(p);
            }

            boolean adjacentBoundary = suitFirst || suitFirstNext;
            boolean adjacentBoundary1 = suitSecond || suitSecondNext;

            v1.setCovered(true);
            v1.setStarBundle(c);
            if (!adjacentBoundary) {
              EdgeCounter.insertAfter(edge, v1);
            }
            v2.setCovered(true);
            v2.setStarBundle(c);

            if (!adjacentBoundary1) {
              EdgeCounter.insertAfter(vertex, v2);
              // Later entries that named the split vertex now name v2, which begins the remaining
              // piece of that segment.
              for (int t = k + 1; t < vertexList.size(); t++) {
                if (vertexList.get(t) == vertex) {
                  vertexList.set(t, v2);
                }
              }
            }

            // Each vertex is registered with 1 and its predecessor, whose segment ends at that
            // vertex, with -1.
            c.addEdgeIfAbsent(v1, 1, ops);
            if (v1.getPrev() != null) {
              c.addEdgeIfAbsent(v1.getPrev(), -1, ops);
            }
            c.addEdgeIfAbsent(v2, 1, ops);
            if (v2.getPrev() != null) {
              c.addEdgeIfAbsent(v2.getPrev(), -1, ops);
            }

            // A crossing at edge's start that split the second chain stops this batch without
            // advancing. The outer loop then collects intersections for the same edge again,
            // against the split chain.
            if (suitFirst && !suitFirstNext && !adjacentBoundary1) {
              continue_condition = false;
              break;
            }
            // Later crossings lie farther from the start, so the walk moves to this crossing's
            // vertex. With A-B crossed at P and then Q, P's new vertex becomes edge and Q is
            // inserted after it, on P-B. A crossing at the segment's end leaves edge in place.
            edge = !suitFirstNext || suitFirst ? v1 : v1.getPrev();
            continue_condition = true;
          }
          if (continue_condition) {
            edge = edge.getNext();
            first = false;
          }
        }
      }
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
