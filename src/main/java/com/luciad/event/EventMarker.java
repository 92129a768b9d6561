package com.luciad.event;

/**
 * Marker interface.
 */
interface EventMarker {
}
