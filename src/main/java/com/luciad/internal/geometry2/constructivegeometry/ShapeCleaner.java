/*
 * Cleans two shapes of linked CGSegment rings and open chains so they can be overlaid.
 * prepareShapes runs the passes in a fixed order: drop rings whose vertices all coincide, snap
 * each shape onto nearby vertices or edges of the other, drop rings that snapping collapsed,
 * unlink consecutive equal vertices, cut spikes off into open chains, and mark edges a filled ring
 * runs over twice. Every pass walks a ring from its start with an initial flag, stopping on return
 * to the start or at a null next, and edits links and the ring list in place.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.util.ArrayList;

/**
 * Contains several methods that clean up geometry.
 */
class ShapeCleaner {

  /**
   * Moves each aShape0 vertex onto a matching aShape1 vertex, or inserts a copy of it into the
   * nearest aShape1 edge, choosing the closest candidate within the equal-point tolerance; does
   * nothing if either shape has no rings.
   */
  private static void snapToNearby(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {

    if (aShape0.size() == 0 || aShape1.size() == 0) {
      return;
    }

    ILcdBounds bounds1 = aShape1.getBounds(aTopologyUtil);
    TLcdXYPoint tempEditable = new TLcdXYPoint();

    for (int i0 = 0; i0 < aShape0.size(); i0++) {
      boolean initial0 = true;
      for (CGSegment s0 = aShape0.get(i0); s0 != null && (initial0 || s0 != aShape0.get(i0)); s0 = s0.getNext()) {
        initial0 = false;
        // Vertices that cannot reach aShape1's bounds skip the whole inner search.
        if (TLinCGGraphBuilder.boundsMissSegment(bounds1, s0, aTopologyUtil)) {
          continue;
        }
        CGSegment bestNext = null;
        boolean bestNextIsLine = false;
        // Both bests start at the tolerance, so only candidates closer than it are taken.
        double bestSqrDist = aTopologyUtil.getToleranceEqualPoints();
        double bestSquaredLineDistance = bestSqrDist;
        for (int i1 = 0; i1 < aShape1.size(); i1++) {
          boolean initial1 = true;
          for (CGSegment s1 = aShape1.get(i1); s1 != null && (initial1 || s1 != aShape1.get(i1)); s1 = s1.getNext()) {
            initial1 = false;

            if (!s0.getSubBounds().intersects(s1.getSubBounds())) {

              // skip the rest of this chunk
              CGSegment next = s1.getSubBounds().getNext();
              // Setting s1 to the vertex before the next chunk makes the loop's getNext land on
              // that chunk's first vertex.
              if (next != null) {
                s1 = next.getPrevious();
              }

              continue;
            }

            //offer the point for consideration
            double sqrDist = Double.POSITIVE_INFINITY;
            // Only vertices accepted by pointsEqual are vertex candidates; otherwise sqrDist stays
            // infinite and only the edge branch can apply.
            if (aTopologyUtil.pointsEqual(s0.getPoint(), s1.getPoint())) {
              sqrDist = aTopologyUtil.distancePointPoint(s0.getPoint(), s1.getPoint());
            }
            if (sqrDist < bestSqrDist) {
              bestSqrDist = sqrDist;
              bestNext = s1;
              bestNextIsLine = false;
              // The edges on both sides of the chosen vertex set the bar, so a later edge match
              // must be closer than those edges, not just closer than the vertex.
              if (s1.getNext() != null && !aTopologyUtil.certainlyNoInteraction(s1.getPoint(), s1.getNext().getPoint(), s0.getPoint())) {
                double distance = aTopologyUtil.closestPointOnLineSegment(s1.getPoint(), s1.getNext().getPoint(), s0.getPoint(), tempEditable);
                if (distance < bestSquaredLineDistance) {
                  bestSquaredLineDistance = distance;
                }
              }
              if (s1.getPrevious() != null && !aTopologyUtil.certainlyNoInteraction(s1.getPoint(), s1.getPrevious().getPoint(), s0.getPoint())) {
                double distance = aTopologyUtil.closestPointOnLineSegment(s1.getPoint(), s1.getPrevious().getPoint(), s0.getPoint(), tempEditable);
                if (distance < bestSquaredLineDistance) {
                  bestSquaredLineDistance = distance;
                }
              }
            } else if (s1.getNext() != null && !aTopologyUtil.pointsEqual(s0.getPoint(), s1.getNext().getPoint()) && !aTopologyUtil.certainlyNoInteraction(s1.getPoint(), s1.getNext().getPoint(), s0.getPoint())) {
              //if there is an actual interaction this segment should be chopped
              double distance = aTopologyUtil.closestPointOnLineSegment(s1.getPoint(), s1.getNext().getPoint(), s0.getPoint(), tempEditable);
              // An edge ending at s0's point is left out because that end is offered as a vertex
              // when the walk reaches it.
              if (distance < bestSqrDist && distance < bestSquaredLineDistance) {
                bestSquaredLineDistance = distance;
                bestSqrDist = distance;
                bestNext = s1;
                bestNextIsLine = true;
              }
            }
          }
        }

        if (bestNext != null) {
          if (bestNextIsLine) {
            // For s0 at (1,0) matched to the edge (0,0)-(2,0), that edge becomes
            // (0,0)-(1,0)-(2,0).
            CGSegment newSegment = new CGSegment(bestNext.getShapeIndex(), s0.getPoint());
            CGVertexUtil.insertVertexAfter(bestNext, newSegment);
          } else {
            s0.moveTo(bestNext.getPoint().getX(), bestNext.getPoint().getY());
          }
        }
      }
    }
  }

  /**
   * Removes each ring of two or more vertices that all equal its start under the topology
   * tolerance; single-vertex rings stay.
   */
  private static void removeDegenerateRings(CGShape aShape, ILinTopologyUtil aTopologyUtil) {
    for (int i = 0; i < aShape.size(); ++i) {
      if (aShape.get(i).getNext() == null) {
        continue;
      }

      boolean allSame = true;
      boolean initial = true;
      for (CGSegment s = aShape.get(i); s != null && (initial || s != aShape.get(i)); s = s.getNext()) {
        initial = false;
        boolean same = aTopologyUtil.pointsEqual(s.getPoint(), aShape.get(i).getPoint());
        if (!same) {
          allSame = false;
          break;
        }
      }

      if (allSame) {
        aShape.remove(i);
        // Re-examines the ring that shifted into index i.
        --i;
      }
    }
  }

  /**
   * Cuts spikes, paths that go out and return along themselves, out of their rings and appends
   * each cut-off path as an open chain marked with setResult(true, false, false).
   */
  private static void removeSpikes(CGShape aShape) {
    ArrayList<CGSegment> extra = new ArrayList<>();
    for (int i = 0; i < aShape.size(); ++i) {
      if (aShape.get(i).getNext() == null) {
        continue;
      }

      boolean initial = true;
      for (CGSegment s = aShape.get(i); s != null && (initial || s != aShape.get(i)); s = s.getNext()) {
        initial = false;
        if (s.getNext() == null || s.getPrevious() == null) {
          continue;
        }

        // s is a spike tip when its neighbours match; in the ring A(0,0), B(1,0), C(2,0), B'(1,0),
        // D(1,1), C is the tip.
        if (!CGVertexUtil.pointsEqual(s.getNext().getPoint(), s.getPrevious().getPoint())) {
          continue;
        }

        CGSegment tip = s;
        CGSegment n = s.getNext();
        CGSegment p = s.getPrevious();

        // Widens p and n outward while both sides keep matching; in the example pp is A and nn is
        // D, which differ, so p stays B and n stays B'.
        do {
          CGSegment nn = n.getNext();
          CGSegment pp = p.getPrevious();

          if (nn == null || pp == null || n == tip || p == tip || n == p) {
            break;
          }

          if (CGVertexUtil.pointsEqual(nn.getPoint(), pp.getPoint())) {
            n = nn;
            p = pp;
          } else {
            break;
          }

        } while (true);

        // In the example A is linked to B', leaving the ring A, B', D, and the detached stretch is
        // cut at the tip into the chain B, C.
        if (n != p) {
          //spike(s) are removed, p become a ring.
          if (p.getPrevious() != null) {
            p.getPrevious().setNext(n);
          }
          n.setPrevious(p.getPrevious());

          for (CGSegment test = p; test != n; test = test.getNext()) {
            if (aShape.get(i) == test) {
              aShape.set(i, n);
              //the ring now starts at n, so don't stop when reaching it
              initial = true;
              break;
            }
          }

          p.setPrevious(null);
          tip.setNext(null);

          for (CGSegment label = p; label != null; label = label.getNext()) {
            label.setResult(true, false, false);
          }

          if (p.getNext() != null) {
            extra.add(p);
          }
        } else {
          //the remaining ring n completely disappeared
          aShape.set(i, null);
          // The sides met, so the ring was nothing but the spike; its slot is nulled for removal
          // below and the half from p to the tip is kept.
          p.setPrevious(null);
          tip.setNext(null);

          if (p.getNext() != null) {
            extra.add(p);
          }
        }
        s = n;
      }

      // Rings left empty or with one vertex, linked to itself or not, are removed.
      if (aShape.get(i) == null || aShape.get(i).getNext() == null || aShape.get(i).getNext() == aShape.get(i)) {
        aShape.remove(i);
        --i;
      }
    }

    // Appending only after the loop keeps the loop from walking the cut-off chains.
    for (int i = 0; i < extra.size(); ++i) {
      CGSegment ring = extra.get(i);
      aShape.add(ring);
    }
  }

  /**
   * In each filled ring, marks both edges of any pair joining the same two points, in the same
   * (forward0) or opposite (forward1) direction; s1 starts after s0 so each pair is tested once.
   */
  private static void removeDuplicateSegments(CGShape aShape) {
    for (int i = 0; i < aShape.size(); ++i) {
      if (aShape.get(i).getNext() == null || !aShape.get(i).isFilled()) {
        continue;
      }

      boolean initial = true;
      for (CGSegment s0 = aShape.get(i); s0 != null && (initial || s0 != aShape.get(i)); s0 = s0.getNext()) {
        initial = false;
        if (s0.getNext() == null) {
          continue;
        }

        for (CGSegment s1 = s0.getNext(); s1 != null && s1 != aShape.get(i); s1 = s1.getNext()) {

          if (s0.getSubBounds().intersects(s1.getSubBounds()) && s1.getNext() != null) {
            boolean forward0 = false;
            if (CGVertexUtil.pointsEqual(s0.getPoint(), s1.getPoint())) {
              if (CGVertexUtil.pointsEqual(s0.getNext().getPoint(), s1.getNext().getPoint())) {
                forward0 = true;
              }
            }

            boolean forward1 = false;
            if (CGVertexUtil.pointsEqual(s0.getNext().getPoint(), s1.getPoint())) {
              if (CGVertexUtil.pointsEqual(s0.getPoint(), s1.getNext().getPoint())) {
                forward1 = true;
              }
            }

            if (forward0 || forward1) {
              s0.setResult(true, false, false); //mark the points itself as "should be retained"
              s1.setResult(true, false, false);
            }
          }
        }
      }
    }
  }

  /**
   * Removes consecutive points that are equal, and rings that collapse because of it.
   */
  public static void removeRepeatedPoints(CGShape aShape) {
    for (int i = 0; i < aShape.size(); ++i) {
      if (aShape.get(i).getNext() == null) {
        continue;
      }

      boolean initial = true;
      for (CGSegment s = aShape.get(i); s != null && (initial || s != aShape.get(i)); s = s.getNext()) {
        initial = false;
        if (s.getNext() == null) {
          continue;
        }

        // Loops because the new successor may equal s too; for A, A', B with A' equal to A, A
        // links straight to B, and a removed start passes the start to its successor so the stop
        // test still works.
        while (CGVertexUtil.pointsEqual(s.getPoint(), s.getNext().getPoint())) {
          CGSegment removed = s.getNext();

          if (removed == aShape.get(i)) {
            aShape.set(i, removed.getNext());
          }

          s.setNext(s.getNext().getNext());

          if (s.getNext() == null) {
            s = null; //skip checking the "when back to start" criterium
            break;
          } else if (s.getNext() == s) {
            s = null; //skip checking the "when back to start" criterium
            aShape.remove(i);
            --i;
            break;
          } else {
            s.getNext().setPrevious(s);
          }
        }

        if (s == null) {
          break; //the ring went degenerate
        }
      }
    }
  }

  /**
   * Pre-process the two shapes that are extraced from the input geometry to prepare them for overlay ops.
   */
  public static void prepareShapes(CGShape aShape0, CGShape aShape1, ILinTopologyUtil aTopologyUtil) {
    // Remove degenerate rings before doing anything else
    removeDegenerateRings(aShape0, aTopologyUtil);
    removeDegenerateRings(aShape1, aTopologyUtil);

    ILcdBounds originalBounds0 = aShape0.getBounds(aTopologyUtil);
    ILcdBounds originalBounds1 = aShape1.getBounds(aTopologyUtil);

    //only snap when the bounds, expanded with the equal point tolerance, overlap
    //if there are no bounds, always snap
    if (originalBounds0 != null && originalBounds1 != null) {
      ILcd2DEditableBounds bounds0 = originalBounds0.cloneAs2DEditableBounds();
      ILcd2DEditableBounds bounds1 = originalBounds1.cloneAs2DEditableBounds();

      aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds0);
      aTopologyUtil.growBounds(aTopologyUtil.getToleranceEqualPoints(), bounds1);

      if (bounds0.interacts2D(bounds1)) {
        // Fuse points and segments that are within equal point tolerance
        snapToNearby(aShape0, aShape1, aTopologyUtil);
        // The second call swaps roles, moving aShape1 vertices and splitting aShape0 edges.
        snapToNearby(aShape1, aShape0, aTopologyUtil);
      }
    } else {
      snapToNearby(aShape0, aShape1, aTopologyUtil);
      snapToNearby(aShape1, aShape0, aTopologyUtil);
    }

    // Remove degenerate rings that got introduced by the previous step
    removeDegenerateRings(aShape0, aTopologyUtil);
    removeDegenerateRings(aShape1, aTopologyUtil);
    // repeated points are fatal for the rest of the algorithm
    removeRepeatedPoints(aShape0);
    // Must precede spike removal, since a repeated vertex beside a tip would make its neighbours
    // differ and hide the spike.
    removeRepeatedPoints(aShape1);
    // Remove spikes
    removeSpikes(aShape0);
    removeSpikes(aShape1);
    // Special case
    removeDuplicateSegments(aShape0);
    removeDuplicateSegments(aShape1);
  }
}
