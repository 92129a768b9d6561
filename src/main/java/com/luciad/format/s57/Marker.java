package com.luciad.format.s57;

/**
 * Marker interface.
 */
interface Marker {
}
