/*
 * Associates a relationship with one approval object, stored by reference without checks. accept
 * dispatches to the approval-specific method of the visitor passed in.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssociatesApproval extends ALinIfcRelAssociates {

    private TLinIfcApproval relatingApproval;

    public TLinIfcApproval getRelatingApproval() {
        return relatingApproval;
    }

    public void setRelatingApproval(TLinIfcApproval relatingApproval) {
        this.relatingApproval = relatingApproval;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssociatesApproval(this);
    }

}
