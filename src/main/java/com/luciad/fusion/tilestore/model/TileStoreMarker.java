package com.luciad.fusion.tilestore.model;

/**
 * Marker interface.
 */
interface TileStoreMarker {
}
