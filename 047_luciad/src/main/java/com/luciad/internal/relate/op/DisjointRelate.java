package com.luciad.internal.relate.op;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.topology.graph.EdgeListMap;

/**
 * Nothing is computed; every component stays active and is written as is
 */
public class DisjointRelate extends RelateBase {
  public DisjointRelate(RelateGeometry[] aComponents) {
    super(aComponents);
  }

  /**
   * Nothing is computed, so every ring stays active and writeResult places each one by
   * containment.
   */
  @Override
  public void compute() {
  }

  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    // Nothing to do
    return false;
  }

  @Override
  public EdgeListMap[] getResults() {
    // One empty map per component, so indexes 0 and 1 are both valid.
    return new EdgeListMap[]{new EdgeListMap(), new EdgeListMap()};
  }
}
