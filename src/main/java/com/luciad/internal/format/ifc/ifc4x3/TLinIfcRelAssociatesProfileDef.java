/*
 * Associates a relationship with one profile definition, stored by reference without checks.
 * accept sends the object to the visitor's profile-definition method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesProfileDef extends ALinIfcRelAssociates {

    private TLinIfcProfileDef relatingProfileDef;

    public TLinIfcProfileDef getRelatingProfileDef() {
        return relatingProfileDef;
    }

    public void setRelatingProfileDef(TLinIfcProfileDef relatingProfileDef) {
        this.relatingProfileDef = relatingProfileDef;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesProfileDef(this);
    }

}
