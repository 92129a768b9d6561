package com.luciad.ogc.wmts.client.gxy;

/**
 * Marker interface.
 */
interface WmtsGXYMarker {
}
