package com.luciad.format.magneticnorth;

/**
 * Descriptor for a set of WMM coefficients files. For more information on the WMM (World Magnetic Model) format, see
 * {@link TLcdWMMMagneticNorthMap}.
 *
 * @see TLcdWMMMagneticNorthMap
 * @see TLcdWMMModelDecoder
 */
public class TLcdWMMModelDescriptor extends TLcdMagneticNorthModelDescriptor {

}
