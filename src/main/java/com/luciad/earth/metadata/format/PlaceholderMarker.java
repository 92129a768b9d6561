/*
 * Declares an empty interface with no methods or constants.
 */
package com.luciad.earth.metadata.format;

/**
 * Package-private, so only this package can reference it.
 */
interface PlaceholderMarker {
}
