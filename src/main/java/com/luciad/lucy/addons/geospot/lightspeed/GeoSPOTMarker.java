/*
 * Empty package-private interface with no methods or constants declared.
 */
package com.luciad.lucy.addons.geospot.lightspeed;

interface GeoSPOTMarker {
}
