/*
 * Associates a relationship with a material given as a selection-interface value, stored as passed
 * in. accept sends the object to the visitor's material-specific method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesMaterial extends ALinIfcRelAssociates {

    private ILinIfcMaterialSelect relatingMaterial;

    public ILinIfcMaterialSelect getRelatingMaterial() {
        return relatingMaterial;
    }

    public void setRelatingMaterial(ILinIfcMaterialSelect relatingMaterial) {
        this.relatingMaterial = relatingMaterial;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesMaterial(this);
    }

}
