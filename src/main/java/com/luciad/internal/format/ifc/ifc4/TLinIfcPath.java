/*
 * Topological path made of an ordered list of oriented edges. The list is stored as given, so this
 * class does not check the edge order or whether the edges connect.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcPath extends ALinIfcTopologicalRepresentationItem {

  private List<TLinIfcOrientedEdge> edgeList;

  public List<TLinIfcOrientedEdge> getEdgeList() {
    return edgeList;
  }

  public void setEdgeList( List<TLinIfcOrientedEdge> aEdgeList ) {
    edgeList = aEdgeList;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcPath( this );
  }
}
