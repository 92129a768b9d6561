/*
 * Holds an air terminal box, a flow controller with its own predefined type; visiting it calls
 * visitIfcAirTerminalBox on the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirTerminalBox extends TLinIfcFlowController {
    private ELinIfcAirTerminalBoxTypeEnum predefinedType;

    public ELinIfcAirTerminalBoxTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirTerminalBoxTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirTerminalBox(this);
    }
}
