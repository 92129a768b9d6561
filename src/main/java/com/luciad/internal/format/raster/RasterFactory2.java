package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.TLcdBILModelDecoder;

import java.io.IOException;

/**
 * Simple factory which creates rasters.
 */
public interface RasterFactory2 {

  /**
   * Loads the raster using the given decoder.
   *
   * @param decoder The decoder containing all required information to produce a raster.
   * @param source  The source of the raster
   * @return The raster.
   * @throws IOException if the data could not be read
   */
  RasterLevel createRaster(TLcdBILModelDecoder decoder, String source) throws IOException;
}
