package com.luciad.internal.angle.link;

import com.luciad.internal.relate3.RelateMatrix;
import com.luciad.internal.topology.graph.EdgeListMap;

/**
 * A step to augment a RelateMatrix relate.
 */
public interface RelationStep {
  /**
   * Modifies the RelateMatrix by accumulating the computed relations.
   * @param result the relate to modify
   */
  void emitRelations(RelateMatrix result);

  /**
   * Prepares partial relate for accumulation.
   * @param segs stream of associated edges
   */
  void computeRelations(EdgeListMap segs[]);

}
