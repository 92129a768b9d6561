package com.luciad.internal.format.raster;

import com.luciad.geodesy.GeodeticDatum;

/**
 * Marker interface for internal geodetic datum implementations.
 */
public interface GeodesyExtension extends GeodeticDatum {

}
