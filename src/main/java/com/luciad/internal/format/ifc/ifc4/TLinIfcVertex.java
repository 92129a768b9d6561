/*
 * Stateless topological vertex; accept only routes visitors to visitIfcVertex.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcVertex extends ALinIfcTopologicalRepresentationItem {

  @Override
  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcVertex( this );
  }
}
