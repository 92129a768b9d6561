package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdTileDecoder;
import com.luciad.format.raster.ILcdTileInfo;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdCodecException;

import java.io.Closeable;

/**
 * A tile decoder that can work with (Internet) streams.
 * This reader receives a source name to compose URLs with the correct level, tile column and tile row.
 */
public interface ILinStreamingTileDecoder extends ILcdTileDecoder, Closeable {
  /**
   * Decodes the tile with the given indices.
   *
   * @param aSourceName           the name of the tile source, may be for example a file name for local files or a URL basis string for Internet sources.
   * @param aLODIndex             the level index of the tile
   * @param aTileX                the x coordinate of the tile upper left corner
   * @param aTileY                the y coordinate of the tile upper left corner
   * @param aSampleSize           the number of bits per sample (only applies to 1, 8,...integer rasters)
   * @param aSamplesPerPixel      the number of samples per pixel
   * @param aBufferToFill         a buffer to assign the encoded file data to or
   *                              {@code null} to use the standard buffer manager
   * @param aStreamingURLCallback a call back for this streaming URL which will be notified
   * @return the tile info or {@code null} if the requested tile doesn't contain any data
   * @throws TLcdCodecException on an unhandled format
   */
  ILcdTileInfo readTile(String aSourceName, int aLODIndex, int aTileX, int aTileY, int aSampleSize, int aSamplesPerPixel, ILcdBuffer aBufferToFill, ILinStreamingCallback aStreamingURLCallback) throws TLcdCodecException;
}
