/*
 * Holds the product selection that an assignment relationship points at. The field is typed by a
 * selection interface, so it takes any implementing type, and accept visits through the
 * product-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToProduct extends ALinIfcRelAssigns {

    private ILinIfcProductSelect relatingProduct;

    public ILinIfcProductSelect getRelatingProduct() {
        return relatingProduct;
    }

    public void setRelatingProduct(ILinIfcProductSelect relatingProduct) {
        this.relatingProduct = relatingProduct;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToProduct(this);
    }

}
