package com.luciad.lucy.addons.oracle.georaster.lightspeed;

/**
 * Empty marker interface for the Oracle GeoRaster LightSpeed format.
 */
interface OracleGeoRasterFormatMarker {
}
