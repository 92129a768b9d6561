package com.luciad.earth.tile;

/** Marker interface. */
interface TileMarker {
}
