/*
 * Adds no state to its shape-model base; it only routes visitors to
 * visitIfcTopologyRepresentation.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTopologyRepresentation extends ALinIfcShapeModel {

  public void accept( ILcdModelVisitor aLcdModelVisitor ) {
    aLcdModelVisitor.visitIfcTopologyRepresentation( this );
  }
}
