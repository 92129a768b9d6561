package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>An {@linkplain TLinIfcCommunicationsAppliance communication appliance} is an item of equipment used for the distribution of telecommunications data.
 * <br/>
 * A further specialization may be indicated by the {@linkplain ELinIfcCommunicationsApplianceTypeEnum predefinedType} attribute.
 * </p>
 */
public class TLinIfcCommunicationsAppliance extends TLinIfcFlowTerminal {
    /**
     * Null until set; the type to apply may also come from a related communications appliance
     * type.
     */
    private ELinIfcCommunicationsApplianceTypeEnum predefinedType;

    /**
     * Identifies the predefined types of a {@linkplain ELinIfcCommunicationsApplianceTypeEnum communications appliance element} from which the type required may be
     * set.
     *
     * @return the communications appliance type
     */
    public ELinIfcCommunicationsApplianceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null or any enum value is kept.
     */
    public void setPredefinedType(ELinIfcCommunicationsApplianceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Each subclass overrides this to reach its own visit method; without that, the nearest
        // superclass visit would run.
        aVisitor.visitIfcCommunicationsAppliance(this);
    }
}
