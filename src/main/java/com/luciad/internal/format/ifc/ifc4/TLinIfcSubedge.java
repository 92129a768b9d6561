/*
 * Adds a nullable parent edge reference to the inherited edge state and dispatches to the subedge
 * callback rather than the edge callback.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * An edge that refers to the edge it came from.
 */
public class TLinIfcSubedge extends TLinIfcEdge {

  /**
   * The parent may be another subedge, since a subedge is itself an edge.
   */
  private TLinIfcEdge parentEdge;

  public TLinIfcEdge getParentEdge() {
    return parentEdge;
  }

  public void setParentEdge(TLinIfcEdge parentEdge) {
    this.parentEdge = parentEdge;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSubedge(this);
  }
}
