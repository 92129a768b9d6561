package com.luciad.format.object3d.openflight;

/**
 *  Marker interface.
 */
interface OpenFlightMarker {
}
