package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>A  {@linkplain TLinIfcConstructionProductResource construction product resource}  defines an item of type product used directly or indirectly within construction related tasks.</div>
 */
public class TLinIfcConstructionProductResource extends ALinIfcConstructionResource {
    /**
     * The predefined types of a construction product resource from which the type required may be set.
     *
     * @return the predefined type of the construction product resource
     */
    private ELinIfcConstructionProductResourceTypeEnum predefinedType;


    public ELinIfcConstructionProductResourceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcConstructionProductResourceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }


    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits as a product resource, not as a general construction resource.
        aVisitor.visitIfcConstructionProductResource(this);
    }
}
