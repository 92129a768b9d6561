package com.luciad.tiled3d.processor;

/**
 * Marker interface.
 */
interface ProcessingMarker {
}
