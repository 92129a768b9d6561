package com.luciad.earth.scanning;

/**
 * Marker interface.
 */
interface SampleMarker {
}
