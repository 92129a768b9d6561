package com.luciad.imaging.lookup;

/**
 * Package-private marker interface.
 */
interface LookupTableMarker {
}
