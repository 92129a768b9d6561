/*
 * Holds an air terminal box type, a flow controller type with its predefined type; visiting it
 * calls visitIfcAirTerminalBoxType on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirTerminalBoxType extends ALinIfcFlowControllerType {
    private ELinIfcAirTerminalBoxTypeEnum predefinedType;

    public ELinIfcAirTerminalBoxTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirTerminalBoxTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirTerminalBoxType(this);
    }
}
