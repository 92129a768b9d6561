package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;

public class TileBytes {

  /**
   * Returns the "in memory" size of the given tile in bytes, taken from the tile itself
   * or from its data. Returns 0 if the tile has no data.
   *
   * @param tile the given tile.
   * @return the "in memory size" in bytes of the given tile.
   * @throws IllegalStateException if neither the tile nor its data implements {@link TileDataProvider}.
   */
  public static long getTileBytes(TLcdEarthTile tile) throws IllegalStateException {
    // The tile's own size wins over the size of its data.
    if (tile instanceof TileDataProvider) {
      return ((TileDataProvider) tile).getBytes();
    }

    Object data = tile.getData();
    if (data instanceof TileDataProvider) {
      return ((TileDataProvider) data).getBytes();
    }

    // A tile with no data counts as 0 bytes; data of any other type throws.
    if (data == null) {
      return 0;
    }

    throw new IllegalStateException("Cannot compute size of tile " + tile);
  }

}
