package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>A compressor is a {@linkplain TLinIfcFlowMovingDevice flow moving device} that increases the pressure in a gas flow.</p>
 */
public class TLinIfcCompressor extends TLinIfcFlowMovingDevice {
    /**
     * Null until set; it can also be supplied by a related compressor type.
     */
    private ELinIfcCompressorTypeEnum predefinedType;

    /**
     * The predefined types of a compressor element from which the type required may be set.
     *
     * @return the compressor type
     */
    public ELinIfcCompressorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    public void setPredefinedType(ELinIfcCompressorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @Override
    public void accept(ILcdModelVisitor aVisitor) {
        // Visits as a compressor, not as a general flow moving device.
        aVisitor.visitIfcCompressor(this);
    }
}
