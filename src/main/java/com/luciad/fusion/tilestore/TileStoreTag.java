package com.luciad.fusion.tilestore;

/**
 * Marker interface.
 */
interface TileStoreTag {
}
