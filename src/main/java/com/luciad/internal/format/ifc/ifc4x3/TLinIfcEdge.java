/*
 * Holds the start and end vertices of a topological edge as two separately settable references,
 * and sends visitors to visitIfcEdge.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcEdge extends ALinIfcTopologicalRepresentationItem {

  /**
   * Either vertex stays null until it is set, and no code here checks that start and end differ.
   */
  private TLinIfcVertex edgeStart;
  private TLinIfcVertex edgeEnd;

  public TLinIfcVertex getEdgeStart() {
    return edgeStart;
  }

  public void setEdgeStart(TLinIfcVertex edgeStart) {
    this.edgeStart = edgeStart;
  }

  public TLinIfcVertex getEdgeEnd() {
    return edgeEnd;
  }

  public void setEdgeEnd(TLinIfcVertex edgeEnd) {
    this.edgeEnd = edgeEnd;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcEdge(this);
  }
}
