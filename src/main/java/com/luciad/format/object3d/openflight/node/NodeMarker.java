package com.luciad.format.object3d.openflight.node;

/**
 * Marker interface for OpenFlight nodes.
 */
interface NodeMarker {
}
