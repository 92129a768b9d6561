package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>The constructive resource type defines a particular type that may be occurrence  of a constructive resource. The set of shared occurrences may share common characteristics such as manufacturer, model name, manufacturer, etc..
 * If the construction resources are not related with a {@linkplain TLinIfcConstructionEquipmentResourceType construction equipment resource type} then an {@linkplain ELinIfcConstructionEquipmentResourceTypeEnum enumeration attribute} shall be provided with key value {@linkplain ELinIfcConstructionEquipmentResourceTypeEnum#USERDEFINED USERDEFINED}.
 * </p>
 */
public class TLinIfcConstructionEquipmentResourceType extends ALinIfcConstructionResourceType {
    /**
     * Occurrences with no related type should carry USERDEFINED instead of relying on this value.
     */
    private ELinIfcConstructionEquipmentResourceTypeEnum predefinedType;

    public ELinIfcConstructionEquipmentResourceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null is accepted.
     */
    public void setPredefinedType(ELinIfcConstructionEquipmentResourceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Kept separate from the occurrence visit so types can be told apart.
        aVisitor.visitIfcConstructionEquipmentResourceType(this);
    }
}
