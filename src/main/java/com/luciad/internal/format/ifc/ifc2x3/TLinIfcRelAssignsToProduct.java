/*
 * Stores the product that an assignment relates to and reports itself through
 * visitIfcRelAssignsToProduct; the setter keeps whatever product reference it receives, including
 * null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcRelAssignsToProduct extends ALinIfcRelAssigns {

  private ALinIfcProduct fRelatingProduct;

  public ALinIfcProduct getRelatingProduct() {
    return fRelatingProduct;
  }

  public void setRelatingProduct(ALinIfcProduct aRelatingProduct) {
    fRelatingProduct = aRelatingProduct;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelAssignsToProduct(this);
  }
}
