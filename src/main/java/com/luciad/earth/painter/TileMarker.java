/*
 * Declares an empty package-private interface that adds no methods to its implementers.
 */
package com.luciad.earth.painter;

interface TileMarker {
}
