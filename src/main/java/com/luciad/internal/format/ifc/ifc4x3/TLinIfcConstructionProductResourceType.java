package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>The constructive resource type defines a particular type that may be occurrence  of a constructive resource. The set of shared occurrences may share common characteristics such as manufacturer, model name, manufacturer, etc..
 * If the {@linkplain TLinIfcConstructionProductResource construction product resource} is not related with a {@linkplain TLinIfcConstructionProductResourceType construction product resource type}, then an {@linkplain ELinIfcConstructionProductResourceTypeEnum enumeration attribute} shall be provided with key value {@linkplain ELinIfcConstructionProductResourceTypeEnum#USERDEFINED USERDEFINED}.
 * </p>
 */
public class TLinIfcConstructionProductResourceType extends ALinIfcConstructionResourceType {
    /**
     * Occurrences with no related type should carry USERDEFINED instead of relying on this value.
     */
    private ELinIfcConstructionProductResourceTypeEnum predefinedType;

    public ELinIfcConstructionProductResourceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null is accepted.
     */
    public void setPredefinedType(ELinIfcConstructionProductResourceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Kept separate from the occurrence visit so types can be told apart.
        aVisitor.visitIfcConstructionProductResourceType(this);
    }
}
