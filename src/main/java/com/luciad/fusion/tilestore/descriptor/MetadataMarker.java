package com.luciad.fusion.tilestore.descriptor;

/**
 * Marker interface.
 */
interface MetadataMarker {

}
