package com.luciad.internal.format.raster.jpeg2000;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Provides an interface for reading/writing image tiles.
 */
public interface TileCache {

  /**
   * Sets the listener to notify of progress.
   *
   * @param aListener  the listener
   */
  public void setListener(Listener aListener) throws IOException;

  /**
   * Stores a tile.
   *
   * @param level  the level
   * @param aTileNumberX  the tile column
   * @param aTileNumberY  the tile row
   * @param aBuffer  the tile data
   * @param width  the tile width
   * @param height  the tile height
   * @param hasAlpha  whether the tile data contains alpha
   */
  public void storeTile(int level, long aTileNumberX, long aTileNumberY, ByteBuffer aBuffer, int width, int height, boolean hasAlpha)
      throws IOException;

  /**
   * Requests a tile.
   *
   * @param level  requested level of detail
   * @param aListener  the listener to notify
   *
   * @return  whether the tile can be returned
   */
  public boolean requestTile(int level, Listener aListener)
      throws IOException;

  /**
   * @return the cache size
   */
  public int getCacheSize()
      throws IOException;

  /**
   * @return number of tiles
   */
  public int getTileCount()
      throws IOException;

  /**
   * Notifies progress.
   */
  public interface Listener {

    /**
     * Progress is passed as a fraction, numerator over denominator, rather than as a percentage.
     * The long values allow counts beyond the int range, and the caller divides to get the ratio.
     */
    void onProgress(int position, long numerator, long denominator);
  }
}
