/*
 * Holds an alarm, a distribution control element with its predefined alarm type; visiting it calls
 * visitIfcAlarm on the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAlarm extends TLinIfcDistributionControlElement {
    private ELinIfcAlarmTypeEnum predefinedType;

    public ELinIfcAlarmTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAlarmTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAlarm(this);
    }
}
