package com.luciad.internal.relate.op;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.topology.graph.EdgeIntersector;

/**
 * The rule for INTERSECTS relations requires 1 simple intersection to be known
 */
public class IntersectsRelate extends PairwiseRelate {
  public IntersectsRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents, aCalc, aContext);
  }

  @Override
  protected void relatePair(int aIndexA, RingBase aA, int aIndexB, RingBase aB) {
    // Use the context to find intersections for me
    context.intersectEdges(aIndexA, aA, aIndexB, aB);

    // Check overlaps before intersects
    for (int i = 0; i < aA.flatSegmentCount(); i++) {
      for (int j = 0; j < aB.flatSegmentCount(); j++) {
        // If no more work needs to be done for this pair of components, skip the pair
        if (foundIntersection && !active[0][aIndexA] && !active[1][aIndexB])
          return;

        // If the edge context marks it as an overlap, then mark components as inactive
        if (context.isOverlap(i, j)) {
          markInactive(aIndexA, aIndexB);
        } else {
          // Overlapping segment pairs are never tested here; they only clear the rings.
          if (calc.intersects(aIndexA, aA, i, aIndexB, aB, j)) {
            foundIntersection = true;
            // Now mark the specific component as inactive, since the intersection
            // they share is now fully accounted for
            markInactive(aIndexA, aIndexB);

            // Hook for subclasses
            onMatch(aA, i, aB, j);
          }
        }
      }
    }
  }

  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    // One intersecting segment pair anywhere is enough.
    if (foundIntersection) {
      aMatrix.merge(new RelateMatrix("212101212"));
      // True only when the context found no intersections.
      return !matrixFlag;
    }
    return false;
  }
}
