package com.luciad.earth.repository;

import java.io.IOException;
import java.util.Date;

/**
 * Interface for implementations that can store Earth tiles.
 *
 * @see TLcdEarthTileRepository
 */
interface ILcdEarthTileStore {

  /**
   * Returns true if a data tile exist for the specified level, X, and Y.
   *
   * @param aLevel the level of the tile to retreive.
   * @param aX     the X index of the tile to retreive.
   * @param aY     the Y index of the tile to retreive.
   *
   * @return true if a data tile exist for the specified level, X, and Y.
   */
  public boolean contains(int aLevel, long aX, long aY);

  /**
   * Returns the data tile for the specified level, X, and Y.
   *
   * @param aLevel the level of the tile to retreive.
   * @param aX     the X index of the tile to retreive.
   * @param aY     the Y index of the tile to retreive.
   *
   * @return a TileValue or null
   */
  public TileValue get(int aLevel, long aX, long aY);


  /**
   * Put raw data for the specified tile into this data structure.
   *
   * @param aLevel      the level index of the added tile
   * @param aX          the X index of the added tile
   * @param aY          the Y index of the added tile
   * @param aProperties the properties for this tile.
   * @param aTileData   the raw data for this tile.
   */
  public void put(int aLevel, long aX, long aY, byte[] aProperties, byte[] aTileData);

  /**
   * Remove the specified tile from the tile store.
   *
   * @param aLevel the level index of the removed tile
   * @param aX     the X index of the removed tile
   * @param aY     the Y index of the removed tile
   */
  public void remove(int aLevel, long aX, long aY);

  /**
   * Opens the data structure preparing it for use.
   *
   * @throws java.io.IOException if the data structure can't be opened
   */
  public void open() throws IOException;

  /**
   * Closes the data structure. The behavior for a call to close() after an earlier related call to close() or before
   * the first call to open(), is defined by implementations.
   *
   * @throws IOException if the data structure can't be closed
   */
  public void close() throws IOException;

  /**
   * Commit any pending changes to the data structure. The behavior of a call to commit() before the call to open() or
   * after an earlier close() call or before the first open() call, is defined by implementations.
   *
   * @throws IOException if data structure persistent store is not accessible.
   */
  public void commit() throws IOException;

  /**
   * Clears the cache of the data structure, if any. The behavior of a call to clearCache() before the call to open() or
   * after an earlier close() or without an open() call, is defined by implementations.
   *
   * @throws IOException if the cache cannot be cleared
   */
  public void clearCache() throws IOException;

  /**
   * Holds one stored tile: its properties bytes, its raw data bytes and a timestamp. The fields
   * are package-private and hold the given arrays as passed, so a change to the caller's arrays
   * shows in the value.
   */
  class TileValue {
    byte[] properties;
    byte[] data;
    Date timeStamp;

    /**
     * The timestamp is taken at construction, so a value built by put records when it was stored
     * rather than when its data was made.
     */
    public TileValue(byte[] aProperties, byte[] aData) {
      this(aProperties, aData, new Date());
    }

    /**
     * Used when reading back, so the stored timestamp survives a round trip instead of being
     * replaced by the time of the read.
     */
    public TileValue(byte[] aProperties, byte[] aData, Date aTimeStamp) {
      properties = aProperties;
      data = aData;
      timeStamp = aTimeStamp;
    }
  }
}
