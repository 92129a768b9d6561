/*
 * Adds no state to its shape model base and only sends visitors to their topology method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTopologyRepresentation
    extends ALinIfcShapeModel {

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTopologyRepresentation(this);
  }
}
