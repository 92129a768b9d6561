/*
 * A loop built from a list of oriented edges; accept dispatches to the visitor's edge-loop method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcEdgeLoop extends TLinIfcLoop {

  private List<TLinIfcOrientedEdge> edgeList;

  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  /**
   * Keeps the caller's list itself, so later changes to that list show through the getter.
   */
  public void setEdgeList(List<TLinIfcOrientedEdge> aEdgeList) {
    edgeList = aEdgeList;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdgeLoop(this);
  }
}
