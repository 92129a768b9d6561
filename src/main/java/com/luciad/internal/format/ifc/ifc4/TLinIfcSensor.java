package com.luciad.internal.format.ifc.ifc4;

/**
 * A sensor is associated with a flow segment to observe one or more characteristics of the segment. These could include one or more of the following:
 * 1. presence of the chemical(s), liquid, electricity, or heat, 2. one or more properties of that physical thing,
 * such as volume or flow rate, and 3. calculations and logic performed on media or physical properties.
 * The sensor has an input, that senses a set of potential of these characteristics, and a single output port that acts
 * upon those characteristics (Output to another sensor is therefore allowed, but output to multiple ports is not).
 * The {@code PredefinedType} attribute is used to provide the option to predefine the generic type of devices as listed
 * in the specification of the enumeration.
 */
public class TLinIfcSensor extends TLinIfcDistributionControlElement {

    /**
     * Null until set; shares its enum with the sensor type class, so an occurrence and its type
     * draw from one value list.
     */
    private ELinIfcSensorTypeEnum predefinedType;

    public ELinIfcSensorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSensorTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    /**
     * Overridden so visitors see a sensor, not the general distribution control element it
     * extends.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSensor(this);
    }
}
