package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>The {@linkplain TLinIfcConstructionMaterialResource construction material resource} describes resources of the type material used to perform construction related tasks.
 * <br/>
 * A further specialization may be indicated by the {@linkplain ELinIfcConstructionMaterialResourceTypeEnum predefinedType} attribute.</p>
 * <div>
 *     The resources assigned may be related with a {@linkplain TLinIfcConstructionMaterialResourceType construction material resource type}, which is related through the <code>IfcRelDefinesByType</code> relationship.
 * </div>
 */
public class TLinIfcConstructionMaterialResource extends ALinIfcConstructionResource {
    /**
     * {@linkplain #getPredefinedType() Predefined} types of resources of the type material used to perform construction related tasks.
     *
     * @return the predefined type of the construction material resource
     */
    private ELinIfcConstructionMaterialResourceTypeEnum predefinedType;

    public ELinIfcConstructionMaterialResourceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null is accepted.
     */
    public void setPredefinedType(ELinIfcConstructionMaterialResourceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits as a material resource, not as a general construction resource.
        aVisitor.visitIfcConstructionMaterialResource(this);
    }
}
