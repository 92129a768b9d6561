package com.luciad.format.bufr.layer;

/**
 * Marker interface.
 */
interface LayerMarker {
}
