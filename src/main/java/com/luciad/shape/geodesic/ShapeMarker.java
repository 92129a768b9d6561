package com.luciad.shape.geodesic;

/**
 * Package-private marker interface.
 */
interface ShapeMarker {
}
