package com.luciad.format.raster;

import com.luciad.util.TLcdCodecException;

import java.io.File;

/**
 * Interface defining encoding functionality for a tile.
 * Implementers need to define how to encode/write a tile to a specific file format.
 *
 */
interface ILcdTileEncoder {

  /**
   * Writes the content of the given raster to file.
   *
   * @param aFile the file to write to
   * @param aTile the tile to be written to file
   *
   * @throws TLcdCodecException when writing fails.
   */
  public void writeTile( File aFile, ILcdBufferedTile aTile ) throws TLcdCodecException;

}
