/*
 * An edge that wraps another edge plus an orientation flag. Since this class is itself an edge,
 * edgeElement may hold another oriented edge.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcOrientedEdge extends TLinIfcEdge {

  private TLinIfcEdge edgeElement;
  private TLinIfcBoolean orientation;

  public TLinIfcEdge getEdgeElement() {
    return edgeElement;
  }

  public void setEdgeElement(TLinIfcEdge edgeElement) {
    this.edgeElement = edgeElement;
  }

  public TLinIfcBoolean getOrientation() {
    return orientation;
  }

  public void setOrientation(TLinIfcBoolean orientation) {
    this.orientation = orientation;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // Dispatches as an oriented edge, not as a plain edge.
    aVisitor.visitIfcOrientedEdge(this);
  }
}
