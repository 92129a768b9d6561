package com.luciad.format.ecrg;

/**
 * Marker interface.
 */
interface Marker {
}
