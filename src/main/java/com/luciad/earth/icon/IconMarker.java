package com.luciad.earth.icon;

/**
 * Marker interface.
 */
interface IconMarker {
}
