/*
 * Holds an actuator element with its predefined actuator type, and dispatches to visitIfcActuator
 * when a visitor visits it.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcActuator extends TLinIfcDistributionControlElement {
    private ELinIfcActuatorTypeEnum predefinedType;

    public ELinIfcActuatorTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcActuatorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcActuator(this);
    }
}
