package com.luciad.format.bufr.style;

/**
 * Marker interface.
 */
interface BufrStyleMarker {
}
