package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <div>The {@linkplain TLinIfcCompressorType compressor type} defines a particular type that may be occurrence of a {@linkplain TLinIfcCompressor compressor}. The set of shared occurrences may share common characteristics such as manufacturer, model name, manufacturer, etc.</div>
 *
 * @see "ISO 16739-1 Industry Foundation Classes for data sharing in the construction and facility management industries"
 */
public class TLinIfcCompressorType extends ALinIfcFlowMovingDeviceType {
    /**
     * Shared by every compressor occurrence linked to this type.
     */
    private ELinIfcCompressorTypeEnum predefinedType;

    public ELinIfcCompressorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Stored without checks, so null is accepted.
     */
    public void setPredefinedType(ELinIfcCompressorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Kept separate from visitIfcCompressor so types can be told apart from occurrences.
        aVisitor.visitIfcCompressorType(this);
    }
}
