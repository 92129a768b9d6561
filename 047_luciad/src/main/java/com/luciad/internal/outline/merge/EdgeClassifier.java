/*
 * Computes inside and side flags for the edges of two edge lists being merged. Each list entry is
 * the head of a chain of Edge objects, walked through getNext until null or until it returns to
 * the head. classify is the entry point and fixes the order: geoHelper.prepare, then
 * connectContours on both lists, then resetFlags, assignFlags and copyFlags on each list against
 * the other. resetFlags reads the links that connectContours creates, so linking must come first.
 * copyFlags then calls setFlags again on every edge that has a next.
 */
package com.luciad.internal.outline.merge;

import com.luciad.internal.outline.merge.geometry.GeoPredicates;
import com.luciad.shape.ILcdPoint;

class EdgeClassifier {

  /**
   * Records through setInside whether each edge of a lies inside theOtherA. The containment result
   * is computed once and reused for the following edges until an overlapping edge that touches its
   * contour clears it. At such an edge the cache is reseeded from the middle flag of
   * Contour.classify, but the touching edge itself gets no setInside call.
   */
  private static void assignFlags(EdgeList a, EdgeList theOtherA, GeoPredicates predicates) {
    for (int eli = 0; eli < a.size(); eli++) {
      Boolean flagInside = null;
      boolean firstTime = true;

      // firstTime lets the loop start at the head. The walk ends at null for an open chain or on
      // reaching the head again for a closed ring.
      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != a.get(eli));
        a_edge = a_edge.getNext()) {

        firstTime = false;

        if (a_edge.isOverlapping()) {
          Contour a_edgeContour = a_edge.getContour();
          boolean edgeTouchesContour = true;

          // An overlapping edge with no contour counts as touching, so the else branch clears the
          // cache and skips it without setting inside.
          if (a_edgeContour != null) {
            edgeTouchesContour = touchesContour(a_edge.getPointIndex(),
                                                a_edgeContour);
          }

          if (!edgeTouchesContour) {
            if (flagInside == null) {
              flagInside = theOtherA.contains(a_edge.getPoint(), predicates);
            }

            a_edge.setInside(flagInside);
          } else {
            flagInside = null;

            if ((a_edge.getNext() == null) || (a_edgeContour == null)) {
              continue;
            }

            if (a_edgeContour.indexOf(a_edge, 1) < 0) {
              continue;
            }

            boolean[] edgeFlags = new boolean[3];
            double angleAtEdge = a_edgeContour.getDecision(a_edgeContour.indexOf(a_edge, 1)).getAngle();
            a_edgeContour.classify(a_edge.getPointIndex(), angleAtEdge, edgeFlags);
            // Only the middle classify flag is kept here, while copyFlags uses all three.
            flagInside = edgeFlags[1];
          }
        } else if (flagInside == null) {
          flagInside = theOtherA.contains(a_edge.getPoint(), predicates);
          a_edge.setInside(flagInside);
        } else {
          a_edge.setInside(flagInside);
        }
      }
    }
  }

  /**
   * Sets the final three flags of every edge that has a next, from the first source that applies:
   * the linked edge's side arrays, classification at a touched contour, a mark on this or the next
   * edge (all true), or a containment test against b when both ends overlap. Otherwise all three
   * are false.
   */
  private static void copyFlags(EdgeList a, EdgeList b, GeoPredicates predicates) {
    for (int eli = 0; eli < a.size(); eli++) {
      boolean firstTime = true;

      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != a.get(eli));
        a_edge = a_edge.getNext()) {

        firstTime = false;

        if (a_edge.getNext() == null) {
          continue;
        }

        if (a_edge.getLink() != null) {

          Edge a_edgeOriginal = a_edge.getLink();
          boolean d_edgeSameDir = a_edge.getLinkDirection();

          // When getLinkDirection is true, the linked edge's exterior and interior values go into
          // the second and third flags in that order; otherwise they are swapped.
          if (d_edgeSameDir) {
            a_edge.setFlags(true, a_edgeOriginal.getSides().exterior[a_edgeOriginal.getIndex()],
                    a_edgeOriginal.getSides().interior[a_edgeOriginal.getIndex()]);
          } else {
            a_edge.setFlags(true, a_edgeOriginal.getSides().interior[a_edgeOriginal.getIndex()],
                    a_edgeOriginal.getSides().exterior[a_edgeOriginal.getIndex()]);
          }

        } else {
          Contour a_edgeContour = a_edge.getContour();

          if ((a_edgeContour != null) && touchesContour(a_edge.getPointIndex(), a_edgeContour)) {
            boolean[] edgeFlags = new boolean[3];
            double angleAtEdge = a_edgeContour.getDecision(a_edgeContour.indexOf(a_edge, 1)).getAngle();
            a_edgeContour.classify(a_edge.getPointIndex(), angleAtEdge, edgeFlags);

            // classify fills three slots: slot 1 becomes the first argument, and slots 0 and 2
            // become the second and third.
            a_edge.setFlags(edgeFlags[1], edgeFlags[0], edgeFlags[2]);
          } else if (a_edge.isMarked()
                     || ((a_edge.getNext() != null) && (a_edge.getNext().isMarked()))) {

            a_edge.setFlags(true, true, true);
          } else if (a_edge.isOverlapping()
                     && (((a_edge.getNext() != null) && (a_edge.getNext().isOverlapping())) || (a_edge.getNext() == null))) {

            // Tests a point on the segment from this vertex to the next, found by pointOnSegment
            // with the segment's label, and uses that one answer for all three flags.
            boolean flagInside = b.contains(predicates.pointOnSegment(a_edge.getPoint(),
                                                                      a_edge.getNext().getPoint(),
                                                                      a_edge.getNextLabel()), predicates);
            a_edge.setFlags(flagInside, flagInside, flagInside);
          } else {
            a_edge.setFlags(false, false, false);
          }
        }
      }
    }
  }

  /**
   * Matches by point index, not by edge identity, so any decision edge with the same index counts.
   * A contour with no decisions gives false.
   */
  private static boolean touchesContour(int a_pointIndex, Contour contour) {
    for (int ci = 0; ci < contour.getDecisionCount(); ci++) {
      if (contour.getDecision(ci).getEdge().getIndex() == a_pointIndex) {
        return true;
      }
    }

    return false;
  }

  /**
   * Links each segment to other edges that meet at the same contour, taken from the edge or else
   * from its next edge (direction 1 or -1). a_copy is the segment's endpoint away from that
   * contour, and b_copy is chosen from each decision's direction the same way. Two edges link when
   * these endpoints are near, or when they are not collinear with the contour centre and
   * predicates.matches accepts them.
   */
  private static void connectContours(EdgeList a, GeoPredicates predicates) {
    for (int eli = 0; eli < a.size(); eli++) {
      boolean firstTime = true;
      Edge startEdge = a.get(eli);

      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != startEdge); a_edge = a_edge.getNext()) {
        firstTime = false;

        if (a_edge.getNext() == null) {
          continue;
        }

        Contour a_edgeContour = a_edge.getContour();

        if (a_edgeContour == null) {
          a_edgeContour = a_edge.getNext().getContour();
        }

        if (a_edgeContour == null) {
          continue;
        }

        int a_edgeDir = 1;

        if (a_edgeContour != a_edge.getContour()) {
          a_edgeDir = -1;
        }

        for (int ci = 0; ci < a_edgeContour.getDecisionCount(); ci++) {
          BundleDecision decision = a_edgeContour.getDecision(ci);
          Edge b_edge = decision.getEdge();

          if (b_edge == a_edge) {
            continue;
          }

          int b_edgeDir = decision.getDirection();
          ILcdPoint a_copy = null;

          if (a_edgeDir == 1) {
            a_copy = a_edge.getNext().getPoint();
          } else {
            a_copy = a_edge.getPoint();
          }

          a_edge.getNextLabel();
          ILcdPoint b_copy = null;
          String b_label = b_edge.getNextLabel();

          if ((b_edgeDir == 1) && (b_edge.getNext() != null)) {
            b_copy = b_edge.getNext().getPoint();
          } else if (b_edgeDir == -1) {
            b_copy = b_edge.getPoint();
          }

          // A direction-1 decision on an edge with no next, or any direction other than 1 and -1,
          // yields no endpoint and is skipped.
          if (b_copy == null) {
            continue;
          }

          boolean canMatch = false;

          if (predicates.isNear(a_copy, b_copy)) {
            canMatch = true;
          } else if (!predicates.isCollinear(a_edgeContour.getCenter(), b_copy, a_copy)
                     && predicates.matches(a_edgeContour.getCenter(), b_copy, a_copy, b_label)) {
            canMatch = true;
          }

          if (canMatch) {
            // The flag is true when the two directions differ. b_edge gets a back link only if it
            // has none yet, while a_edge gets setLink again for each later match.
            a_edge.setLink(b_edge, (b_edgeDir != a_edgeDir));
            if (b_edge.getLink() == null) {
              b_edge.setLink(a_edge, (b_edgeDir != a_edgeDir));
            }
          }
        }
      }
    }
  }

  private static void connectBoth(EdgeList a, EdgeList b, GeoPredicates predicates) {
    connectContours(a, predicates);
    connectContours(b, predicates);
  }

  /**
   * Gives each edge that has a next a baseline: the first flag is true only when both ends overlap
   * and the edge is linked, and all other flags are false. Chain-end edges are left untouched.
   */
  private static void resetFlags(EdgeList a) {
    for (int eli = 0; eli < a.size(); eli++) {
      boolean firstTime = true;

      for (Edge a_edge = a.get(eli); (a_edge != null) && (firstTime || a_edge != a.get(eli));
        a_edge = a_edge.getNext()) {

        firstTime = false;

        if (a_edge.getNext() == null) {
          continue;
        }

        boolean a_edgeOverlap = a_edge.isOverlapping();
        boolean b_edgeOverlap = a_edge.getNext().isOverlapping();

        if (a_edgeOverlap && b_edgeOverlap) {
          if (a_edge.getLink() != null) {
            a_edge.setFlags(true, false, false);
          } else {
            a_edge.setFlags(false, false, false);
          }
        } else {
          a_edge.setFlags(false, false, false);
        }

      }
    }
  }

  public static void classify(EdgeList a, EdgeList b, GeoPredicates predicates, GeometryHelper geoHelper) {
    geoHelper.prepare(a, b);
    connectBoth(a, b, predicates);

    resetFlags(a);
    resetFlags(b);

    assignFlags(a, b, predicates);
    assignFlags(b, a, predicates);

    copyFlags(a, b, predicates);
    copyFlags(b, a, predicates);
  }
}
