/*
 * Applies the WITHIN rule. After a boundary crossing, it merges one of two fixed patterns
 * depending on whether the context found intersections, and writes no per-node entries.
 */
package com.luciad.internal.relate.op;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.intersect.IntersectionTester;
import com.luciad.internal.topology.graph.EdgeIntersector;

/**
 * Applies the rule for WITHIN relations
 */
public class WithinRelate extends BoundaryRelate {
  public WithinRelate(RelateGeometry[] aComponents, IntersectionTester aCalc, EdgeIntersector aContext) {
    super(aComponents, aCalc, aContext);
  }

  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    if (boundaryHit) {
      // Only this branch, where the context found no intersections, returns true.
      if (!matrixFlag) {
        aMatrix.merge(new RelateMatrix("0F1FF0102"));
        return true;
      }
      aMatrix.merge(new RelateMatrix("0FFFFFFF2"));
    }
    return false;
  }
}
