package com.luciad.view.altitude;

/**
 * Base interface for all ruler markers.
 *
 */
interface RulerMarker {
}
