package com.luciad.format.magneticnorth.gxy;

/**
 * Empty marker interface.
 */
interface MagneticNorthMarker {
}
