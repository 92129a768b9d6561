package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>The {@linkplain TLinIfcCommunicationsApplianceType communications appliance type} defines a particular type that may be occurrence of a {@linkplain TLinIfcCommunicationsAppliance communications appliance}.
 * The set of shared {@linkplain TLinIfcCommunicationsAppliance communications appliances} may share common characteristics as for example manufacturer, model name, manufacturer, etc.
 * </p>
 * <div>If no {@linkplain TLinIfcCommunicationsApplianceType communications appliance type} is provided then an {@linkplain ELinIfcCommunicationsApplianceTypeEnum enumeration attribute} shall be provided with key value {@linkplain ELinIfcCommunicationsApplianceTypeEnum#USERDEFINED USERDEFINED}.</div>
 */
public class TLinIfcCommunicationsApplianceType extends ALinIfcFlowTerminalType {
    /**
     * Shared by every appliance linked to this type; when no type is linked, occurrences should
     * carry USERDEFINED.
     */
    private ELinIfcCommunicationsApplianceTypeEnum predefinedType;

    /**
     * Identifies the predefined types of a {@linkplain ELinIfcCommunicationsApplianceTypeEnum communications appliance type} from which the type required may be set.
     *
     * @return the communication appliance type
     */
    public ELinIfcCommunicationsApplianceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks; a change here applies to every occurrence that refers to this type.
     */
    public void setPredefinedType(ELinIfcCommunicationsApplianceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Dispatches to the type-specific visit method, kept separate from the occurrence visit.
        aVisitor.visitIfcCommunicationsApplianceType(this);
    }
}
