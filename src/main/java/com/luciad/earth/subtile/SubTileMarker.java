package com.luciad.earth.subtile;

/** Marker interface. */
interface SubTileMarker {
}
