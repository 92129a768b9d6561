package com.luciad.internal.relate.op;

import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.topology.graph.EdgeListMap;

/**
 * A relation for which no work is done
 */
public class EmptyRelate implements Relation {
  @Override
  public void compute() {
  }

  /**
   * Leaves the matrix untouched.
   */
  @Override
  public boolean applyRule(RelateMatrix aMatrix) {
    // Nothing to do
    return false;
  }

  @Override
  public void writeResult(RelateMatrix aMatrix) {
    // Nothing to do
  }

  /**
   * One empty map per component, so indexes 0 and 1 are both valid.
   */
  @Override
  public EdgeListMap[] getResults() {
    return new EdgeListMap[]{new EdgeListMap(), new EdgeListMap()};
  }
}
