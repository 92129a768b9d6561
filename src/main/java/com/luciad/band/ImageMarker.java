package com.luciad.band;

/**
 * Marker interface.
 */
interface ImageMarker {
}
