/*
 * Holds an alarm type, a distribution control element type with its predefined alarm type;
 * visiting it calls visitIfcAlarmType on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlarmType extends ALinIfcDistributionControlElementType {
    private ELinIfcAlarmTypeEnum predefinedType;

    public ELinIfcAlarmTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAlarmTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAlarmType(this);
    }
}
