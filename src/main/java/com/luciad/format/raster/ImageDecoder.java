package com.luciad.format.raster;

import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;

import java.net.URL;

/**
 * This interface defines an image decoder class.
 */
public interface ImageDecoder {

  /**
   * Opens a particular raster.
   *
   * @param location the location of the raster file to open.
   * @param originX the requested X pixel origin.
   * @param originY the requested Y pixel origin.
   * @param fullWidth the requested pixel width.
   * @param fullHeight the requested pixel height.
   * @param level the level that this image is located at.
   * @param buffer the buffer used for reading the raster file.
   * @return a decoded raster.
   * @throws ApplicationException if the image could not be read.
   */
  DecodedRaster openRaster(String location, int originX, int originY, int fullWidth, int fullHeight, int level, Buffer2 buffer) throws ApplicationException;

  /**
   * Opens a particular raster.
   *
   * @param location the location of the raster file to open.
   * @param originX the requested X pixel origin.
   * @param originY the requested Y pixel origin.
   * @param fullWidth the requested pixel width.
   * @param fullHeight the requested pixel height.
   * @param level the level that this image is located at.
   * @param buffer the buffer used for reading the raster file.
   * @return a decoded raster.
   * @throws ApplicationException if the image could not be read.
   */
  DecodedRaster openRaster(URL location, int originX, int originY, int fullWidth, int fullHeight, int level, Buffer2 buffer) throws ApplicationException;

}
