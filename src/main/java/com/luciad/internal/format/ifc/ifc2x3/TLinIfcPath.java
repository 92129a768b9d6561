/*
 * Keeps an ordered list of oriented edges and dispatches to visitIfcPath.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcPath extends ALinIfcTopologicalRepresentationItem {

  /**
   * Stored as given, not copied, so later changes to the caller's list show up here.
   */
  private List<TLinIfcOrientedEdge> edgeList;

  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  public void setEdgeList(List<TLinIfcOrientedEdge> edgeList) {
    this.edgeList = edgeList;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcPath(this);
  }
}
