/*
 * Holds an air terminal flow terminal with its predefined type; visiting it calls
 * visitIfcAirTerminal on the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirTerminal extends TLinIfcFlowTerminal {
    private ELinIfcAirTerminalTypeEnum predefinedType;

    public ELinIfcAirTerminalTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirTerminalTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirTerminal(this);
    }
}
