package com.luciad.format.magneticnorth;

/**
 * ILcdModelDescriptor implementation for TLcdIGRFMagneticNorthMap.
 */
public class TLcdIGRFModelDescriptor extends TLcdMagneticNorthModelDescriptor {
}
