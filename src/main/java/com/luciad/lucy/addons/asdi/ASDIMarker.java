package com.luciad.lucy.addons.asdi;

/**
 * Marker interface.
 */
interface ASDIMarker {
}
