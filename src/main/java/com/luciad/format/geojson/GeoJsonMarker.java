package com.luciad.format.geojson;

/**
 * A marker interface without members.
 */
interface GeoJsonMarker {
}
