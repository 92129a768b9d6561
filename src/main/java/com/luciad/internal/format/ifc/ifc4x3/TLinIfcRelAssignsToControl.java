/*
 * Stores one control reference for an assignment relationship. The setter keeps it unchecked, the
 * getter returns that same reference, and accept routes to the control-specific visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToControl extends ALinIfcRelAssigns {

    private ALinIfcControl relatingControl;

    public ALinIfcControl getRelatingControl() {
        return relatingControl;
    }

    public void setRelatingControl(ALinIfcControl relatingControl) {
        this.relatingControl = relatingControl;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToControl(this);
    }

}
