package com.luciad.shape.shape2D;

/**
 * Marker interface.
 */
interface ShapeMarker {
}
