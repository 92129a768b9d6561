/*
 * Holds an air terminal type, a flow terminal type with its predefined type enum; visiting it
 * calls visitIfcAirTerminalType on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirTerminalType extends ALinIfcFlowTerminalType {
    private ELinIfcAirTerminalTypeEnum predefinedType;

    public ELinIfcAirTerminalTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirTerminalTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirTerminalType(this);
    }
}
