/*
 * Wraps another edge with an orientation flag and is itself an edge, so an oriented edge can wrap
 * another oriented edge.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcOrientedEdge extends TLinIfcEdge {

  private TLinIfcEdge edgeElement;
  /**
   * Held as a wrapper object, not a Java boolean, so it stays null until set.
   */
  private TLinIfcBoolean orientation;

  public TLinIfcEdge getEdgeElement() {
    return edgeElement;
  }

  public void setEdgeElement( TLinIfcEdge aEdgeElement ) {
    edgeElement = aEdgeElement;
  }

  public TLinIfcBoolean getOrientation() {
    return orientation;
  }

  public void setOrientation( TLinIfcBoolean aOrientation ) {
    orientation = aOrientation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcOrientedEdge( this );
  }
}
