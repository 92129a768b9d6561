package com.luciad.format.vpf;

/**
 * Marker interface.
 */
interface VpfMarker {
}
