/*
 * Package-private interface that declares no methods and no constants.
 */
package com.luciad.lucy.addons.geotiff.lightspeed;

interface GeoTIFFMarker {
}
