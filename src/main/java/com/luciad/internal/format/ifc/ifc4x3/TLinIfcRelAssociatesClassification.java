/*
 * Associates a relationship with a classification given as a selection-interface value, so any
 * implementing type can be stored. The getter returns the same reference the setter received, and
 * accept calls the classification visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesClassification extends ALinIfcRelAssociates {

    private ILinIfcClassificationSelect relatingClassification;

    public ILinIfcClassificationSelect getRelatingClassification() {
        return relatingClassification;
    }

    public void setRelatingClassification(ILinIfcClassificationSelect relatingClassification) {
        this.relatingClassification = relatingClassification;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesClassification(this);
    }

}
