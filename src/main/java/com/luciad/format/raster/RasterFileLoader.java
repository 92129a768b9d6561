package com.luciad.format.raster;

import com.luciad.util.ApplicationException;

import java.io.File;

/**
 * This interface is used to load a raster file.
 * 
 */
interface RasterFileLoader {

  /**
   * Opens the raster file and loads it into the provided raster.
   *
   * @param file the file.
   * @param onto the onto object.
   * @throws ApplicationException if the file could not be loaded.
   */
  void loadRaster(File file, RasterData2 onto) throws ApplicationException;

}
