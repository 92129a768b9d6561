package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;

public class TLinResourceUtil {

  /**
   * Computes the size of the given terrain tile.
   * @param aTile the terrain tile
   * @return the size of the given terrain tile, in bytes
   * @throws IllegalStateException if the tile is not associated with resources of which the size can be computed.
   */
  public static long sizeOf(ALcdEarthTile aTile) throws IllegalStateException {
    // The tile's own size estimate takes precedence over that of its data.
    if (aTile instanceof ILinResource) {
      return ((ILinResource)aTile).getBytes();
    } else {
      Object data = aTile.getData();
      if (data instanceof ILinResource) {
        return ((ILinResource)data).getBytes();
      }
      // A tile without data counts as 0 bytes; data that is not a resource makes this throw.
      if (data == null) {
        return 0;
      }
    }
    throw new IllegalStateException("Cannot compute size of tile " + aTile);
  }
}
