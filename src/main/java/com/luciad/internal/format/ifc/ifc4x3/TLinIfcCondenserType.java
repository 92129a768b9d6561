package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>The {@linkplain TLinIfcCondenserType condenser type} defines a particular type that may be occurrence of a {@linkplain TLinIfcCondenser condenser}.
 * The set of shared {@linkplain TLinIfcCondenser condensers} may share common characteristics such as manufacturer, model name, manufacturer, etc.
 * </div>
 *
 * @see "ISO 16739-1 Industry Foundation Classes for data sharing in the construction and facility management industries"
 */
public class TLinIfcCondenserType extends ALinIfcEnergyConversionDeviceType {
    /**
     * Shared by every condenser occurrence linked to this type.
     */
    private ELinIfcCondenserTypeEnum predefinedType;

    /**
     * The predefined type of the condenser type.
     *
     * @return the predefined type of the condenser
     */
    public ELinIfcCondenserTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null is accepted.
     */
    public void setPredefinedType(ELinIfcCondenserTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Kept separate from visitIfcCondenser so types can be told apart from occurrences.
        aVisitor.visitIfcCondenserType(this);
    }
}
