package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcRelAssignsToProduct relationship is an elementary relationship that associates objects to a product.
 */
public class TLinIfcRelAssignsToProduct extends ALinIfcRelAssigns {

  /**
   * A select type, so the target may be any type that implements the product select interface.
   */
  private ILinIfcProductSelect relatingProduct;

  /**
   * Reference to the product.
   */
  public ILinIfcProductSelect getRelatingProduct() {
    return relatingProduct;
  }

  /**
   * Stores the reference only; the assigned objects are kept by the parent relationship.
   */
  public void setRelatingProduct(ILinIfcProductSelect relatingProduct) {
    this.relatingProduct = relatingProduct;
  }

  @Override
  public void accept(ILcdModelVisitor aIfcVisitor) {
    aIfcVisitor.visitIfcRelAssignsToProduct(this);
  }
}
