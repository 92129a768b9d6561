/*
 * Carries one group reference for an assignment relationship and dispatches to the group-specific
 * visitor method. The by-factor variant extends it and reuses this group field.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToGroup extends ALinIfcRelAssigns {

    private TLinIfcGroup relatingGroup;

    public TLinIfcGroup getRelatingGroup() {
        return relatingGroup;
    }

    public void setRelatingGroup(TLinIfcGroup relatingGroup) {
        this.relatingGroup = relatingGroup;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToGroup(this);
    }

}
