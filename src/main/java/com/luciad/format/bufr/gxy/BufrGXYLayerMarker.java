package com.luciad.format.bufr.gxy;

/**
 * Marker interface.
 */
interface BufrGXYLayerMarker {
}
