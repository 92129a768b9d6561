package com.luciad.internal.format.ifc.ifc4;

/**
 * A solar device converts solar energy into electrical or thermal energy. Only distribution elements connected to a
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSolarDevice} provide distribution service to the building, such as power, domestic hot water, water heating,
 * tap water, ventilation, cooling, heating,
 *
 * The supply side is opposite to the collection side, which may be any number of unused or unrelated
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcDistributionPort}.
 * The {@link com.luciad.internal.format.ifc.ifc4.TLinIfcSolarDevice} may be connected to or directly controlled by an
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcDistributionControlElement}. This element may also be implied by the use of an
 * associated type object.
 * The {@link TLinIfcDistributionPort} on the supply side might be described by a
 * port schedule or a {@link com.luciad.internal.format.ifc.ifc4.TLinIfcPipeSegment} or
 * {@link com.luciad.internal.format.ifc.ifc4.TLinIfcCableSegment},
 * as appropriate.
 */
public class TLinIfcSolarDevice extends TLinIfcEnergyConversionDevice {

    /**
     * Null until set; the solar device type class uses the same enum.
     */
    private ELinIfcSolarDeviceTypeEnum predefinedType;

    public ELinIfcSolarDeviceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSolarDeviceTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    /**
     * Overridden so visitors receive this object as a solar device rather than as the energy
     * conversion device it extends.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSolarDevice(this);
    }
}
