package com.luciad.internal.format.ifc.ifc4;

/**
 * Sensors are used to measure or capture and respond to stimuli from physical devices or systems.
 * Sensors might be manual, or remote and communicate measurements or signals to automatic controls.
 */
public class TLinIfcSensorType extends ALinIfcDistributionControlElementType {

    /**
     * Same enum as the sensor occurrence class; stays null until a value is set.
     */
    private ELinIfcSensorTypeEnum predefinedType;

    public ELinIfcSensorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSensorTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSensorType(this);
    }
}
