package com.luciad.format.netcdf;

/**
 * Marker interface.
 */
interface NetcdfTypeMarker {
}
