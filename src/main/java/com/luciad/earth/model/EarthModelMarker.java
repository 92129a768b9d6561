package com.luciad.earth.model;

/**
 * Marker interface for Earth models.
 */
interface EarthModelMarker {
}
