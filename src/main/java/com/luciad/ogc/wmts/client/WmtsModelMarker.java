package com.luciad.ogc.wmts.client;

/**
 * Marker interface.
 */
interface WmtsModelMarker {
}
