/*
 * Describes the model of one decoded GeoRaster object. Every value goes to
 * TLcdRasterModelDescriptor, with the fixed type name "Oracle GeoRaster" between the display name
 * and the elevation flag.
 */
package com.luciad.format.oracle.georaster;

import com.luciad.format.raster.TLcdRasterModelDescriptor;

/**
 * Descriptor of a model decoded from an Oracle GeoRaster object.
 *
 * @see TLcdOracleGeoRasterModelDecoder
 */
public class TLcdOracleGeoRasterModelDescriptor extends TLcdRasterModelDescriptor {

  /**
   * @param aSourceName  the ".ogr" file the raster was decoded from.
   * @param aDisplayName the name of the raster.
   * @param aElevation   whether the raster holds elevations (16-bit cells).
   */
  public TLcdOracleGeoRasterModelDescriptor(String aSourceName, String aDisplayName, boolean aElevation) {
    super(aSourceName, aDisplayName, "Oracle GeoRaster", aElevation);
  }
}
