package com.luciad.format.raster;

import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.net.URL;

/**
 * Encapsulates the functionality of reading some tile from its stored position.
 * Implementations know how to interpret the contents of the tile and interface with the
 * model representation of a file.
 *
 */
public interface ILcdTileDecoder {

  // Methods

  /**
   * Decodes the tile from the url provided.
   * @param aURL the url of the tile location
   * @param aTileImageIndex the index of the image containing the tile
   * @param aTilePixelWidth the width of the subtile in pixels
   * @param aTilePixelHeight the height of the subtile in pixels
   * @param aTileRow the row index of the tile.
   * @param aTileColumn the column index of the tile.
   * @param aBuffer a destination buffer to hold the data; If null a new buffer will be allocated
   * @return the read tile.
   * @throws com.luciad.util.TLcdCodecException when reading fails.
   */
  public ILcdTileInfo readTile(URL aURL, int aTileImageIndex, int aTilePixelWidth, int aTilePixelHeight, int aTileRow, int aTileColumn, ILcdBuffer aBuffer) throws TLcdCodecException;


  /**
   * Decodes the encoded tile of the file specified..
   * @param aFileName the name of the file from which to read the tile data.
   * @param aTileImageIndex the index of the image containing the tile
   * @param aTilePixelWidth the width of the subtile in pixels
   * @param aTilePixelHeight the height of the subtile in pixels
   * @param aTileRow the row index of the tile.
   * @param aTileColumn the column index of the tile.
   * @param aBuffer a destination buffer to hold the data; If null a new buffer will be allocated
   * @return the read tile.
   * @throws com.luciad.util.TLcdCodecException when reading fails.
   */
  public ILcdTileInfo readTile(String aFileName, int aTileImageIndex, int aTilePixelWidth, int aTilePixelHeight, int aTileRow, int aTileColumn, ILcdBuffer aBuffer) throws TLcdCodecException;


}
