package com.luciad.earth.elevation;

/**
 * Marker interface.
 */
interface TileMarker {
}
