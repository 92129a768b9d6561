package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>The {@linkplain TLinIfcConstructionEquipmentResource constructive resource} describes resources of the type equipment used to perform construction related tasks.
 * </div>
 * <p><b>NOTE</b>  The resources assigned may be related with a {@linkplain TLinIfcConstructionEquipmentResourceType constructive resource type},  which is related through the <a href="#IfcRelDefinesByType">IfcRelDefinesByType</a> relationship.
 * </p>
 */
public class TLinIfcConstructionEquipmentResource extends ALinIfcConstructionResource {
    /**
     * Identifies the type of {@linkplain TLinIfcConstructionEquipmentResource constructive resource}, such as fixed plant equipment, mobile plant equipment and tools.
     *
     * @return the predefined type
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
        // Visits as an equipment resource, not as a general construction resource.
        aVisitor.visitIfcConstructionEquipmentResource(this);
    }
}
