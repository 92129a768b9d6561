/*
 * Holds an alignment, a linear positioning element with its predefined alignment type; visiting it
 * calls visitIfcAlignment on the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlignment extends TLinIfcLinearPositioningElement {
    private ELinIfcAlignmentTypeEnum predefinedType;

    public ELinIfcAlignmentTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAlignmentTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAlignment(this);
    }
}
