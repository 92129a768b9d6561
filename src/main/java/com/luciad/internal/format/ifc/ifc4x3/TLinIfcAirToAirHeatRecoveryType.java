/*
 * Holds an air-to-air heat recovery type, an energy conversion device type with its predefined
 * type; visiting it calls visitIfcAirToAirHeatRecoveryType on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcAirToAirHeatRecoveryType extends ALinIfcEnergyConversionDeviceType {
    private ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType;

    public ELinIfcAirToAirHeatRecoveryTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    public void setPredefinedType(ELinIfcAirToAirHeatRecoveryTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aModelVisitor) {
        aModelVisitor.visitIfcAirToAirHeatRecoveryType(this);
    }
}
