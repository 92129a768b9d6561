package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>A condenser is a device that converts a fluid, such as refrigerant, from a gaseous state to a liquid state.</p>
 */
public class TLinIfcCondenser extends TLinIfcEnergyConversionDevice {
    /**
     * Null until set; it can also be supplied by a related condenser type.
     */
    private ELinIfcCondenserTypeEnum predefinedType;

    /**
     * The predefined types of a {@linkplain TLinIfcCondenser condenser} element.
     *
     * @return the predefined type of the condenser
     */
    public ELinIfcCondenserTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcCondenserTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits as a condenser, not as a general energy conversion device.
        aVisitor.visitIfcCondenser(this);
    }
}
