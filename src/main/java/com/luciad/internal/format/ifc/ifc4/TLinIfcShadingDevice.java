package com.luciad.internal.format.ifc.ifc4;

/**
 * A shading device is part of the building enclosure which includes one or more slats, vanes, louvres, blinds or
 * similar devices covering a valid opening for solar shading purposes.
 * The {@code PredefinedType} attribute is used to provide the option to predefine the generic type of shading device as
 * listed in the specification of the enumeration.
 */
public class TLinIfcShadingDevice extends ALinIfcBuildingElement {

    /**
     * Null until set; the enum is shared with the shading device type class.
     */
    private ELinIfcShadingDeviceTypeEnum predefinedType;

    public ELinIfcShadingDeviceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcShadingDeviceTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    /**
     * Dispatches as a shading device rather than as a generic building element.
     */
    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcShadingDevice(this);
    }
}
