package com.luciad.format.raster;

/**
 * Marker interface.
 */
interface RasterPaintingMarker {
}
