package com.luciad.internal.format.ifc.ifc4;

/**
 * An {@link TLinIfcSlab} is a building element that is usually horizontal, bounds a space, and often provides structural support.
 * It might be a floor slab, a landing, a platform, or a roof slab.
 */
public class TLinIfcSlab extends ALinIfcBuildingElement {

    /**
     * Null until set; the slab type class uses the same enum, and both slab subclasses inherit
     * this field.
     */
    private ELinIfcSlabTypeEnum predefinedType;

    public ELinIfcSlabTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcSlabTypeEnum aPredefinedType) {
        predefinedType = aPredefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcSlab(this);
    }
}
