/*
 * Keeps an ordered list of oriented edges, stored by reference as given, and dispatches itself to
 * the visitor's path method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcPath extends ALinIfcTopologicalRepresentationItem {

  private List<TLinIfcOrientedEdge> edgeList;

  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  public void setEdgeList(List<TLinIfcOrientedEdge> edgeList) {
    this.edgeList = edgeList;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcPath(this);
  }
}
