package com.luciad.internal.format.ifc.ifc4;

/**
 * A slab is a building element that is usually horizontal, and may provide enclosure and/or structural support.
 */
public class TLinIfcSlabType extends ALinIfcBuildingElementType {

    /**
     * Same enum as the slab occurrence class; stays null until set.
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
        aVisitor.visitIfcSlabType(this);
    }
}
