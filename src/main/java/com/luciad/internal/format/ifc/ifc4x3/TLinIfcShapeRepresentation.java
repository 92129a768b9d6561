/*
 * Adds no state to its shape model parent and only routes visitors to a visit method of its own.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcShapeRepresentation extends ALinIfcShapeModel {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcShapeRepresentation(this);
  }
}
