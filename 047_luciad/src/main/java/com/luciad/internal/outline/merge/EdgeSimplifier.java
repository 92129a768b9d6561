/*
 * Prepares two edge lists for merging. It snaps the vertices of each list onto nearby vertices or
 * segments of the other, drops chains that collapse to one point, removes repeated consecutive
 * points, cuts off parts where a chain folds back on itself, and marks segments that run over each
 * other. simplify fixes the order and runs snapping only when a list has no bounds or the two
 * boxes, each enlarged by the snap distance, interact. Each list entry is the head of a chain
 * walked by getNext until null or back to the head, and several steps relink chains and replace or
 * remove heads in place.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geometry.GeoPredicates;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.util.ArrayList;

class EdgeSimplifier {
  /**
   * For each vertex of a, finds the closest target in b within the snap distance. It then either
   * moves the vertex onto a b vertex or inserts it into a b segment. A segment candidate must also
   * beat minimalVertexSnapDistance, which a vertex candidate lowers to the distances of its two
   * adjacent segments. Example: with snap distance 1, a vertex match at 0.5 whose next segment
   * lies 0.3 away leaves minimums of 0.5 and 0.3, so a later segment at 0.4 is rejected and one at
   * 0.2 wins.
   */
  private static void connectNearest(EdgeList a, EdgeList b, GeoPredicates predicates) {
    if ((a.size() == 0) || (b.size() == 0)) {
      return;
    }

    ILcdBounds b_boxb = b.getBounds(predicates);
    // Created once and passed to every segmentDistance call below.
    MutablePoint2D optimalSegmentVertex = new MutablePoint2D();

    for (int eli = 0; eli < a.size(); eli++) {
      boolean firstTime = true;

      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != a.get(eli));
        a_edge = a_edge.getNext()) {
        firstTime = false;

        // Vertices that GeometryHelper.isOutside places outside b's bounds skip the search of b.
        if (GeometryHelper.isOutside(b_boxb, a_edge, predicates)) {
          continue;
        }

        Edge b_edge = null;
        double minimalSnapDistance = predicates.getSnapDistance();
        boolean toSegment = false;
        double curDistance = Double.POSITIVE_INFINITY;
        double minimalVertexSnapDistance = minimalSnapDistance;

        for (int eln = 0; eln < b.size(); eln++) {
          boolean firstTime2 = true;

          for (Edge b_current = b.get(eln); (b_current != null) && (firstTime2 || b_current != b.get(eln));
            b_current = b_current.getNext()) {
            firstTime2 = false;

            // Setting b_current to the span end's previous edge makes the loop's getNext land on
            // the span end, skipping the edges between. With no span end, the loop simply advances
            // one edge.
            if (!a_edge.getSpan().overlaps(b_current.getSpan())) {
              // no overlap with this span: skip to its end
              Edge b_next = b_current.getSpan().getEnd();

              if (b_next != null) {
                b_current = b_next.getPrevious();
              }

              continue;
            }

            // curDistance stays infinite unless the two vertices are near, which sends non-near
            // vertices to the segment branch.
            curDistance = Double.POSITIVE_INFINITY;

            if (predicates.isNear(a_edge.getPoint(), b_current.getPoint())) {
              curDistance = predicates.distance(a_edge.getPoint(), b_current.getPoint());
            }

            if (curDistance < minimalSnapDistance) {
              minimalSnapDistance = curDistance;
              b_edge = b_current;
              toSegment = false;

              if ((b_current.getNext() != null)
                && !predicates.isCollinear(b_current.getPoint(), b_current.getNext().getPoint(), a_edge.getPoint())) {
                curDistance =
                  predicates.segmentDistance(b_current.getPoint(),
                                                       b_current.getNext().getPoint(), a_edge.getPoint(),
                                                       optimalSegmentVertex, b_current.getNextLabel());

                if (curDistance < minimalVertexSnapDistance) {
                  minimalVertexSnapDistance = curDistance;
                }
              }

              if ((b_current.getPrevious() != null)
                && !predicates.isCollinear(b_current.getPoint(), b_current.getPrevious().getPoint(), a_edge.getPoint())) {
                curDistance =
                  predicates.segmentDistance(b_current.getPoint(),
                                                       b_current.getPrevious().getPoint(), a_edge.getPoint(),
                                                       optimalSegmentVertex, b_current.getPreviousLabel());

                if (curDistance < minimalVertexSnapDistance) {
                  minimalVertexSnapDistance = curDistance;
                }
              }
            } else if ((b_current.getNext() != null)
                       && !predicates.isNear(a_edge.getPoint(), b_current.getNext().getPoint())
                       && !predicates.isCollinear(b_current.getPoint(), b_current.getNext().getPoint(),
                                                                  a_edge.getPoint())) {

              curDistance =
                predicates.segmentDistance(b_current.getPoint(),
                                                     b_current.getNext().getPoint(),
                                                     a_edge.getPoint(), optimalSegmentVertex,
                                                     b_current.getNextLabel());

              if ((curDistance < minimalSnapDistance) && (curDistance < minimalVertexSnapDistance)) {
                minimalVertexSnapDistance = curDistance;
                minimalSnapDistance = curDistance;
                b_edge = b_current;
                toSegment = true;
              }
            }
          }
        }

        if (b_edge != null) {
          if (toSegment) {
            // Segment match: a new Edge carrying b_edge's index and a's point is passed to
            // EdgeCounter.insertAfter.
            EdgeCounter.insertAfter(b_edge, new Edge(b_edge.getIndex(), a_edge.getPoint()));
          } else {
            // Vertex match: a's vertex takes b's vertex coordinates.
            a_edge.moveTo(b_edge.getPoint().getX(), b_edge.getPoint().getY());
          }
        }
      }
    }
  }

  /**
   * Removes every chain of two or more edges whose vertices all lie near its head vertex, for
   * example a chain that snapping has collapsed. Single-edge entries are kept. The decrement after
   * a removal makes the loop revisit the same index.
   */
  private static void removeOverlapped(EdgeList a, GeoPredicates predicates) {
    for (int eli = 0; eli < a.size(); eli++) {
      if (a.get(eli).getNext() == null) {
        continue;
      }

      boolean toRemove = true;
      boolean firstTime = true;

      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != a.get(eli));
        a_edge = a_edge.getNext()) {
        firstTime = false;

        if (!predicates.isNear(a_edge.getPoint(), a.get(eli).getPoint())) {
          toRemove = false;
          break;
        }
      }

      if (toRemove) {
        a.remove(eli);
        eli--;
      }
    }
  }

  /**
   * Finds vertices where the chain turns straight back, that is, where the next and previous
   * points coincide. It widens the fold outward while the points on both sides keep matching.
   * Example: in P Q1 R Q2 S, R's neighbours match but S and P do not, so P links to Q2, leaving P
   * Q2 S, and Q1 R is cut off as a separate marked chain. Cut-off pieces are appended only after
   * the pass, so they are not collapsed again here.
   */
  private static void collapseSpans(EdgeList a) {
    ArrayList<Edge> newEdges = new ArrayList<Edge>();

    for (int eli = 0; eli < a.size(); eli++) {
      if (a.get(eli).getNext() == null) {
        continue;
      }

      boolean firstTime = true;
      Edge a_edge = a.get(eli);

      for (; (a_edge != null) && (firstTime || a_edge != a.get(eli)); a_edge = a_edge.getNext()) {
        firstTime = false;

        if ((a_edge.getNext() == null) || (a_edge.getPrevious() == null)) {
          continue;
        }

        if (!EdgeCounter.samePoint(a_edge.getNext().getPoint(), a_edge.getPrevious().getPoint())) {
          continue;
        }

        Edge edgeMainStart = a_edge;
        Edge edgeMainLastWinner = a_edge.getNext();
        Edge edgeSecondaryLastWinner = a_edge.getPrevious();
        Edge edgeMainSubWinner = edgeMainLastWinner.getNext();
        Edge edgeSecondarySubWinner = edgeSecondaryLastWinner.getPrevious();

        // The walk stops at a chain end, at the start vertex, or where the two walkers meet, which
        // happens when the whole chain folds onto itself.
        while ((edgeMainSubWinner != null)
          && (edgeSecondarySubWinner != null)
          && (edgeMainLastWinner != edgeMainStart)
          && (edgeSecondaryLastWinner != edgeMainStart)
          && (edgeMainLastWinner != edgeSecondaryLastWinner)
          && EdgeCounter.samePoint(edgeMainSubWinner.getPoint(),
                                                   edgeSecondarySubWinner.getPoint())) {

          edgeMainLastWinner = edgeMainSubWinner;
          edgeSecondaryLastWinner = edgeSecondarySubWinner;
          edgeMainSubWinner = edgeMainLastWinner.getNext();
          edgeSecondarySubWinner = edgeSecondaryLastWinner.getPrevious();
        }

        if (edgeMainLastWinner != edgeSecondaryLastWinner) {
          // the walk stopped at two different edges: cut the folded part off as a separate chain

          if (edgeSecondaryLastWinner.getPrevious() != null) {
            edgeSecondaryLastWinner.getPrevious().setNext(edgeMainLastWinner);
          }

          edgeMainLastWinner.setPrevious(edgeSecondaryLastWinner.getPrevious());

          // If the chain's head lies in the range being cut out, the head moves to
          // edgeMainLastWinner, which stays in the chain.
          for (Edge e = edgeSecondaryLastWinner; e != edgeMainLastWinner; e = e.getNext()) {
            if (a.get(eli) == e) {
              a.set(eli, edgeMainLastWinner);
              firstTime = true;
              break;
            }
          }

          // Detaches the piece from edgeSecondaryLastWinner to edgeMainStart. The edges after
          // edgeMainStart up to edgeMainLastWinner can no longer be reached by walking either
          // chain forward.
          edgeSecondaryLastWinner.setPrevious(null);
          edgeMainStart.setNext(null);

          for (Edge e = edgeSecondaryLastWinner; e != null; e = e.getNext()) {
            e.setMarks(true, false, false);
          }

          if (edgeSecondaryLastWinner.getNext() != null) {
            newEdges.add(edgeSecondaryLastWinner);
          }

        } else {
          // simply remove dead loop
          a.set(eli, null);

          edgeSecondaryLastWinner.setPrevious(null);
          edgeMainStart.setNext(null);

          if (edgeSecondaryLastWinner.getNext() != null) {
            newEdges.add(edgeSecondaryLastWinner);
          }
        }

        // Resumes the walk after the spliced point.
        a_edge = edgeMainLastWinner;
      }

      // Drops the entry if it was cleared as a dead loop or if only one edge, or an edge pointing
      // to itself, is left.
      if ((a.get(eli) == null)
        || (a.get(eli).getNext() == null)
        || (a.get(eli).getNext() == a.get(eli))) {
        a.remove(eli);
        eli--;
      }
    }

    for (int ni = 0; ni < newEdges.size(); ni++) {
      a.add(newEdges.get(ni));
    }
  }

  /**
   * In each filled chain of two or more edges, compares every segment with each later segment of
   * the same chain whose span overlaps it. Both segments are marked when they join the same two
   * points in either order. Segments without a next are never compared.
   */
  private static void markCoincident(EdgeList edges) {
    for (int eli = 0; eli < edges.size(); eli++) {
      if (edges.get(eli).getNext() == null) {
        continue;
      }

      if (!edges.get(eli).isFilled()) {
        continue;
      }

      boolean firstTime = true;
      Edge a_edge = edges.get(eli);

      while ((a_edge != null) && (firstTime || a_edge != edges.get(eli))) {
        firstTime = false;

        if (a_edge.getNext() == null) {
          a_edge = a_edge.getNext();
          continue;
        }

        Edge a_otherEdge = a_edge.getNext();

        while ((a_otherEdge != null) && (a_otherEdge != edges.get(eli))) {
          if (a_edge.getSpan().overlaps(a_otherEdge.getSpan())) {
            boolean edgesCoincident = false;

            if (a_otherEdge.getNext() == null) {
              a_otherEdge = a_otherEdge.getNext();
              continue;
            }

            boolean coincidentA = EdgeCounter.samePoint(a_edge.getPoint(), a_otherEdge.getPoint());
            boolean coincidentB = EdgeCounter.samePoint(a_edge.getNext().getPoint(), a_otherEdge.getNext().getPoint());

            if (coincidentA && coincidentB) {
              edgesCoincident = true;
            }

            // Reverse orientation: A to B against B to A.
            boolean coincidentC = EdgeCounter.samePoint(a_edge.getNext().getPoint(), a_otherEdge.getPoint());
            boolean coincidentD = EdgeCounter.samePoint(a_edge.getPoint(), a_otherEdge.getNext().getPoint());

            if (coincidentC && coincidentD) {
              edgesCoincident = true;
            }

            if (edgesCoincident) {
              a_edge.setMarks(true, false, false);
              a_otherEdge.setMarks(true, false, false);
            }
          }

          a_otherEdge = a_otherEdge.getNext();
        }

        a_edge = a_edge.getNext();
      }
    }
  }

  public static void simplify(EdgeList a, EdgeList b, GeoPredicates predicates) {
    // Running this before snapping keeps degenerate chains out of the snap search; the second run
    // after snapping drops chains that snapping collapsed.
    removeOverlapped(a, predicates);
    removeOverlapped(b, predicates);

    ILcdBounds a_bounds = a.getBounds(predicates);
    ILcdBounds b_bounds = b.getBounds(predicates);

    // Without bounds for a list the box test cannot be made, so snapping runs in both directions
    // unconditionally.
    if ((a_bounds == null) || (b_bounds == null)) {
      connectNearest(a, b, predicates);
      connectNearest(b, a, predicates);
    } else {
      // Copies are enlarged so that boxes lying close together but not touching still count as
      // interacting, while the lists' own bounds stay unchanged.
      ILcd2DEditableBounds mb_bounds1 = a_bounds.cloneAs2DEditableBounds();
      ILcd2DEditableBounds mb_bounds2 = b_bounds.cloneAs2DEditableBounds();
      predicates.enlarge(predicates.getSnapDistance(), mb_bounds1);
      predicates.enlarge(predicates.getSnapDistance(), mb_bounds2);

      if (mb_bounds1.interacts2D(mb_bounds2)) {
        connectNearest(a, b, predicates);
        connectNearest(b, a, predicates);
      }
    }

    removeOverlapped(a, predicates);
    removeOverlapped(b, predicates);

    removeDuplicates(a);
    removeDuplicates(b);

    collapseSpans(a);
    collapseSpans(b);

    markCoincident(a);
    markCoincident(b);
  }

  /**
   * Unlinks consecutive edges whose point equals the one before, so the ring A B B C becomes A B
   * C. If a removed edge was the head, the head moves to the edge after it so the walk still finds
   * the ring's start. A chain reduced to one edge pointing at itself is removed, and reaching a
   * chain end stops work on that chain.
   */
  public static void removeDuplicates(EdgeList edges) {
    for (int eli = 0; eli < edges.size(); eli++) {
      if (edges.get(eli).getNext() == null) {
        continue;
      }

      boolean firstTime = true;

      for (Edge a_edge = edges.get(eli); (a_edge != null) && (firstTime || a_edge != edges.get(eli));
        a_edge = a_edge.getNext()) {
        firstTime = false;

        if (a_edge.getNext() == null) {
          continue;
        }

        // A loop rather than a single test, so runs of three or more equal points collapse to one.
        while (EdgeCounter.samePoint(a_edge.getPoint(), a_edge.getNext().getPoint())) {
          Edge duplicateEdge = a_edge.getNext();

          if (duplicateEdge == edges.get(eli)) {
            edges.set(eli, duplicateEdge.getNext());
          }

          a_edge.setNext(a_edge.getNext().getNext());

          if (a_edge.getNext() == null) {
            a_edge = null;
            break;
          }

          if (a_edge.getNext() == a_edge) {
            edges.remove(eli);
            eli--;
            a_edge = null;
            break;
          }

          // Restores the back link of the new next edge.
          a_edge.getNext().setPrevious(a_edge);
        }

        if (a_edge == null) {
          break;
        }
      }
    }
  }
}
