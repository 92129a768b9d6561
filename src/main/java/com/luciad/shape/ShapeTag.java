package com.luciad.shape;

/**
 * Marker interface.
 */
 interface ShapeTag {
}
