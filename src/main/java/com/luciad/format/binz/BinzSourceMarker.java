package com.luciad.format.binz;

/**
 * Empty marker interface.
 */
interface BinzSourceMarker {
}
