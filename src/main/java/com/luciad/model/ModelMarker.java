package com.luciad.model;

/**
 * Marker interface.
 */
interface ModelMarker {
}
