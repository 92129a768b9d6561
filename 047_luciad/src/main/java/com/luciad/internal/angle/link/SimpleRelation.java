package com.luciad.internal.angle.link;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.topology.graph.EdgeListMap;

/**
 * Collects the point values of both operands for later output.
 */
public class SimpleRelation extends BasicBoundaryLinker {

  public SimpleRelation(RelateGeometry[] operands) {
    super(operands);
  }

  @Override
  public void computeRelations(EdgeListMap[] checkList) {
    // The edge maps are ignored. Only the point values of both operands are queued here.
    for (int i = 0; i < 2; i++) {
      RelateGeometry secondary = operands[i];
      //pend point coincidences for later promotion
      pendingPoints[i].addAll(secondary.getPointValues());
    }
  }

}
