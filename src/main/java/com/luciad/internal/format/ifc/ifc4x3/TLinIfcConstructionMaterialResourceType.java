package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>The {@linkplain TLinIfcConstructionMaterialResourceType construction material resource type} defines a particular type that may be occurrence of a {@linkplain TLinIfcConstructionMaterialResource construction material resource}.
 * The set of shared occurrences may share common characteristics such as manufacturer, model name, manufacturer, etc.</p>
 * <div>
 *     If the {@linkplain TLinIfcConstructionMaterialResource construction material resource} is not related with a {@linkplain TLinIfcConstructionMaterialResourceType construction material resource type} then an {@linkplain ELinIfcConstructionMaterialResourceTypeEnum enumeration} attribute {@linkplain ELinIfcConstructionMaterialResourceTypeEnum#USERDEFINED predefinedType} shall be provided with key value USERDEFINED.
 * </div>
 */
public class TLinIfcConstructionMaterialResourceType extends ALinIfcConstructionResourceType {
    /**
     * Applies to every material resource linked to this type; unlinked occurrences should use
     * USERDEFINED.
     */
    private ELinIfcConstructionMaterialResourceTypeEnum predefinedType;

    /**
     * {@linkplain #getPredefinedType() Predefined} types of resources of the type material used to perform construction related tasks.
     *
     * @return the predefined type of the construction material resource type
     */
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
        // Kept separate from the occurrence visit so types can be told apart.
        aVisitor.visitIfcConstructionMaterialResourceType(this);
    }
}
