package com.luciad.earth.metadata;

/**
 * Marker interface.
 */
interface MetadataMarker {
}
