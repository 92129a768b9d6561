package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.SizedTileSet;
import com.luciad.earth.tileset.TileSet;
import com.luciad.shape.ILcdPoint;

/** Helper class to deal with tile sizes. */
class TileSizes {
  private TileSizes() {
  }

  /**
   * False when either coordinate is NaN; infinite values still pass.
   */
  public static boolean isValidPoint(ILcdPoint point) {
    return !(Double.isNaN(point.getX()) || Double.isNaN(point.getY()));
  }

  /**
   * Tile sets without size information fall back to 128 by 128, i.e. 16384 samples.
   */
  public static int tileCount(TileSet tileSet, int level) {
    if (tileSet instanceof SizedTileSet) {
      SizedTileSet sized = (SizedTileSet) tileSet;
      return sized.getTileWidth(level) * sized.getTileHeight(level);
    }
    return 128 * 128;
  }

  public static int tileWidth(TileSet tileSet, int level) {
    if (tileSet instanceof SizedTileSet) {
      SizedTileSet sized = (SizedTileSet) tileSet;
      return sized.getTileWidth(level);
    }
    return 128;
  }

  public static int tileHeight(TileSet tileSet, int level) {
    if (tileSet instanceof SizedTileSet) {
      SizedTileSet sized = (SizedTileSet) tileSet;
      return sized.getTileHeight(level);
    }
    return 128;
  }
}
