package com.luciad.format.raster.reference;

/**
 * Package-private marker interface without members.
 */
interface RasterReferencerMarker {
}
