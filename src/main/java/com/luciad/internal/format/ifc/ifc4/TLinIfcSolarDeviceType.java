package com.luciad.internal.format.ifc.ifc4;

/**
 * Solar energy is the energy that is collected from the energy of the sun and converted into thermal or electrical
 * energy.
 */
public class TLinIfcSolarDeviceType extends ALinIfcEnergyConversionDeviceType {

    /**
     * Shares its enum with the solar device occurrence class; null until set.
     */
    private ELinIfcSolarDeviceTypeEnum predefinedType;

    public ELinIfcSolarDeviceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSolarDeviceTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSolarDeviceType(this);
    }
}
