/*
 * Loop built from a list of oriented edges. The setter keeps the caller's list itself, so its
 * order and any later changes show through the getter, and accept routes the loop to the edge-loop
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcEdgeLoop extends TLinIfcLoop {

  private List<TLinIfcOrientedEdge> edgeList;
  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  public void setEdgeList(List<TLinIfcOrientedEdge> edgeList) {
    this.edgeList = edgeList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdgeLoop(this);
  }
}
