/*
 * Holds an air-to-air heat recovery energy conversion device and its predefined type; visiting it
 * calls visitIfcAirToAirHeatRecovery on the model visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirToAirHeatRecovery extends TLinIfcEnergyConversionDevice {
    private ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType;

    public ELinIfcAirToAirHeatRecoveryTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirToAirHeatRecovery(this);
    }
}
