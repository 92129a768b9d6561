/*
 * Topological edge between a start vertex and an end vertex, both held as plain references that
 * are null until set. Nothing checks that they differ, and accept routes the edge to the visitor's
 * edge callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcEdge extends ALinIfcTopologicalRepresentationItem {

  private TLinIfcVertex edgeStart;
  public TLinIfcVertex getEdgeStart() {
    return edgeStart;
  }
  public void setEdgeStart(TLinIfcVertex edgeStart) {
    this.edgeStart = edgeStart;
  }

  private TLinIfcVertex edgeEnd;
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
