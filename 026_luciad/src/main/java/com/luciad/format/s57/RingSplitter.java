/*
 * Walks oriented edges in order and cuts the sequence into rings, each a ShapePart over a
 * contiguous slice of edges and orientations. A ring starts at the first node of its first
 * non-empty edge, taken in traversal direction, and closes at the edge whose far node is that same
 * object. Edges left after the last closure form one final ring.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.BitPairs;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a sequence of oriented edges into rings, closing a ring where an edge returns to the ring's first node.
 */
class RingSplitter {

  public static ShapePart[] splitIntoRings(Vertex[] aWCRs, byte[] aOrientations, int firstRingId) {
    List rings = new ArrayList();

    ILcdPoint lastNode = null;
    int lastRing = 0;

    for (int j = 0; j < aWCRs.length; j++) {
      Vertex currentEdge = aWCRs[j];
      if (currentEdge.getPointCount() > 0) {
        // Orientation 1 is taken as forward: the start node is the edge's first point and closure
        // is tested on its last point; any other value swaps the two ends.
        if (BitPairs.readPair2(aOrientations, j) == 1) {
          if (lastNode == null) {
            lastNode = aWCRs[j].getPoint(0);
          }
          // Nodes are compared by identity. With forward edges A(n1 to n2), B(n2 to n3) and C(n3
          // to n1), lastNode becomes n1 at A, and C's last point closes a ring over slice 0..2.
          if (currentEdge.getPoint(currentEdge.getPointCount() - 1) == lastNode) {
            // The id is consumed even when the ring is empty and dropped, so the ids in the result
            // can skip numbers.
            ShapePart ring = createRing(firstRingId++, aWCRs, aOrientations, lastRing, j);
            if (ring.getPointCount() != 0) {
                rings.add(ring);
            }
            lastRing = j + 1;
            lastNode = null;
          }
        } else {
          if (lastNode == null) {
            lastNode = currentEdge.getPoint(currentEdge.getPointCount() - 1);
          }
          if (currentEdge.getPoint(0) == lastNode) {
            ShapePart ring = createRing(firstRingId++, aWCRs, aOrientations, lastRing, j);
            if (ring.getPointCount() != 0) {
              rings.add(ring);
            }
          lastRing = j + 1;
            lastNode = null;
          }
        }
      }
    }
    // An empty input, or a sequence that ends exactly on a closure, leaves nothing over and adds
    // no trailing ring.
    if (lastRing != aWCRs.length) {
      ShapePart ring = createRing(firstRingId++, aWCRs, aOrientations, lastRing, aWCRs.length - 1);
      if (ring.getPointCount() != 0) {
        rings.add(ring);
      }
    }

    ShapePart[] result = new ShapePart[rings.size()];
    rings.toArray(result);
    return result;
  }

  private static ShapePart createRing(int aId, Vertex[] aWCRs, byte[] aOrientations, int s, int e) {
    Vertex[] ringWCRs = new Vertex[e - s + 1];
    byte[] ringOrientations = new byte[e - s + 1];

    System.arraycopy(aWCRs, s, ringWCRs, 0, ringWCRs.length);
    System.arraycopy(aOrientations, s, ringOrientations, 0, ringOrientations.length);

    ShapePart ring = new ShapePart(aId, ringWCRs, ringOrientations);
    return ring;
  }
}
