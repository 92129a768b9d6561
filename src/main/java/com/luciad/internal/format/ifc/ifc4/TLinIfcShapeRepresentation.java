package com.luciad.internal.format.ifc.ifc4;

/**
 * {@code IfcShapeRepresentation} is a representation of a shape of a product, which can be referenced from the occurrence of that
 * product through the product definition shape. A variety of representations of the shape are allowed due to the subtypes of this entity,
 * in particular {@code IfcShapeReprentation}. The {@code ContextOfItems} must be of type {@code 'Model'}.
 */
public class TLinIfcShapeRepresentation extends ALinIfcShapeModel {

  /**
   * Overridden so visitors can tell a shape representation from other shape models; the class adds
   * no fields.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcShapeRepresentation(this);
  }
}
