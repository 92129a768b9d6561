package com.luciad.format.magneticnorth;

/**
 * This descriptor can be used by models that contain magnetic north data. For instance, it can be used for models decoded with the WMM decoder.
 */
public class TLcdMagneticNorthModelDescriptor extends ALcdMagneticNorthModelDescriptor {
}
