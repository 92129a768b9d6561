/*
 * Adds no state to its shape-model base; it only routes visitors to their shape-representation
 * callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcShapeRepresentation
 */
public class TLinIfcShapeRepresentation extends ALinIfcShapeModel {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcShapeRepresentation(this);
  }
}
