/*
 * Edge record that links a start vertex to an end vertex. Both stay null until set, and each
 * setter keeps the reference it is given.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcEdge extends ALinIfcTopologicalRepresentationItem {

  private TLinIfcVertex edgeStart;
  private TLinIfcVertex edgeEnd;

  public TLinIfcVertex getEdgeStart() {
    return edgeStart;
  }

  public void setEdgeStart(TLinIfcVertex aEdgeStart) {
    edgeStart = aEdgeStart;
  }

  public TLinIfcVertex getEdgeEnd() {
    return edgeEnd;
  }

  public void setEdgeEnd(TLinIfcVertex aEdgeEnd) {
    edgeEnd = aEdgeEnd;
  }

  /**
   * The edge-curve subclass overrides this, so a visitor gets the more specific call for that
   * subclass.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdge(this);
  }
}
