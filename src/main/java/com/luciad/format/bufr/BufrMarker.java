package com.luciad.format.bufr;

/**
 * Marker interface.
 */
interface BufrMarker {

}
