package com.luciad.earth.tileset.async;

/**
 * Marker interface.
 */
interface TileSetMarker {

}
