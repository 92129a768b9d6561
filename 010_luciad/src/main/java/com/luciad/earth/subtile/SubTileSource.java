package com.luciad.earth.subtile;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;

import java.io.IOException;

/**
 * A source of sub tiles, see {@link #getSubTile(com.luciad.earth.tile.Tile, int, long, long)}.
 */
public interface SubTileSource {

  /**
   * Returns a sub tile belonging to <code>aTile</code>.
   * In case <code>aTile</code> is valid, but not a parent of the requested sub tile, an exception is thrown.
   *
   * @param aTile         the tile to create the sub tile for.
   * @param aRequestedLOD the level for which the sub tile is requested.
   * @param aRequestedTileU tile index for the given level
   * @param aRequestedTileV tile index for the given level
   *
   * @return the sub tile
   *
   * @throws java.io.IOException         when the sub tile could not be created.
   * @throws IllegalArgumentException when the sub tile does not belong to <code>aTile</code>
   * @throws NullPointerException     when aTile is <code>null</code>.
   */
  Tile getSubTile(Tile aTile, int aRequestedLOD, long aRequestedTileU, long aRequestedTileV) throws IOException;

  /**
   * Returns the sample type supported by this sub tile source
   */
  TileDescriptor getSampleType();
}
