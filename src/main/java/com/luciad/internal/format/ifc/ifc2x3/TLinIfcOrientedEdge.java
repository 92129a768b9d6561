/*
 * Wraps another edge with a boxed direction flag and dispatches to the visitor's
 * visitIfcOrientedEdge.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcOrientedEdge extends TLinIfcEdge {

  private TLinIfcEdge edgeElement;
  /**
   * Boxed, so null means unset; unboxing a null isOrientation result into a boolean throws
   * NullPointerException.
   */
  private Boolean orientation;

  public TLinIfcEdge getEdgeElement() {
    return edgeElement;
  }

  public void setEdgeElement(TLinIfcEdge edgeElement) {
    this.edgeElement = edgeElement;
  }

  public Boolean isOrientation() {
    return orientation;
  }

  public void setOrientation(Boolean orientation) {
    this.orientation = orientation;
  }
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcOrientedEdge(this);
  }
}
