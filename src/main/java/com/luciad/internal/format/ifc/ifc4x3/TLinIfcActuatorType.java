/*
 * Holds an actuator type object with its predefined actuator type; visiting it calls
 * visitIfcActuatorType on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcActuatorType extends ALinIfcDistributionControlElementType {
    private ELinIfcActuatorTypeEnum predefinedType;

    public ELinIfcActuatorTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcActuatorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcActuatorType(this);
    }
}
