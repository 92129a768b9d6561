package com.luciad.internal.relate.op;

import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.topology.graph.EdgeListMap;

/**
 * A way of separating the calculations of relations, and the interpreting of the result
 */
public interface Relation {
  /**
   * Runs before applyRule and getResults, which read what compute found.
   */
  public void compute();

  public boolean applyRule(RelateMatrix aMatrix);

  public void writeResult(RelateMatrix aMatrix);

  public EdgeListMap[] getResults();
}
