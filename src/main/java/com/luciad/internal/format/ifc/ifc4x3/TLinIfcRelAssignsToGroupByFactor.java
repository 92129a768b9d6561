/*
 * Adds a ratio factor to the group assignment and inherits the group reference from its parent.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRelAssignsToGroupByFactor extends TLinIfcRelAssignsToGroup {

    private TLinIfcRatioMeasure factor;

    public TLinIfcRatioMeasure getFactor() {
        return factor;
    }

    public void setFactor(TLinIfcRatioMeasure factor) {
        this.factor = factor;
    }

    /**
     * Overriding accept makes visitors receive this type through its own method, not through the
     * parent group method.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcRelAssignsToGroupByFactor(this);
    }

}
