/*
 * Holds an ordered list of oriented edges and sends visitors to visitIfcEdgeLoop.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcEdgeLoop extends TLinIfcLoop {

  private List<TLinIfcOrientedEdge> edgeList;

  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  public void setEdgeList(List<TLinIfcOrientedEdge> edgeList) {
    // Keeps the caller's list itself, so later changes to it show here.
    this.edgeList = edgeList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdgeLoop(this);
  }
}
