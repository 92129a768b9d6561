package com.luciad.internal.format.ifc.ifc4;

/**
 * A shading device is part of the building enclosure which includes one or more slats, vanes or louvres covering a
 * valid opening for solar shading purposes.
 */
public class TLinIfcShadingDeviceType extends ALinIfcBuildingElementType {

    /**
     * Shares its enum with the shading device occurrence class; null until set.
     */
    private ELinIfcShadingDeviceTypeEnum predefinedType;

    public ELinIfcShadingDeviceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcShadingDeviceTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcShadingDeviceType(this);
    }
}
