package com.luciad.internal.format.mbtiles;

import com.luciad.shape.ILcdBounds;

import java.sql.SQLException;

/**
 * This class lets you received information about the tiles in an MBTiles source.
 */
public interface MBTilesSource {

  /**
   * @return whether this source is remote.
   */
  boolean isRemote();


  /**
   * @return bounds (as stored in the metadata)
   */
  ILcdBounds getBounds();

  /**
   * @return the contents of the metadata map
   */
  MBTilesMetadata getMetadata();

  /**
   * @return a tile, as identified by its row and column index, or {@code null} if the requested
   * tile does not exist.
   *
   * @throws SQLException in case of an error.
   */
  byte[] getTile(int aZoomLevel, long aTileColumn, long aTileRow)
      throws SQLException;


  /**
   * Release the internal DB connection.
   */
  void close();

}
