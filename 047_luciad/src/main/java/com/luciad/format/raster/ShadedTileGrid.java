/*
 * Builds a tile array raster with the same bounds, tile size and pixel density as a raster level,
 * with each source tile wrapped in a ShadedTile.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.Buffer2;

class ShadedTileGrid extends TileArrayRaster {

  public ShadedTileGrid(RasterLevel level, Buffer2 aBuffer, double aResolution, ILcdPoint aClipShape) {
    super(level.getBounds(), level.getTileWidth(), level.getTileHeight(),
          createTiles(level, aBuffer, aResolution, aClipShape),
          level.getPixelDensity(),
          255, null);
  }

  private static Tile[][] createTiles(RasterLevel level, Buffer2 aBuffer, double aResolution, ILcdPoint aClipShape) {
    // The scale is 1 / (resolution * sqrt(density)). For example, resolution 10 and density 4 give
    // 1 / (10 * 2) = 0.05.
    double scale = 1.0 / (aResolution * Math.sqrt(level.getPixelDensity()));
    // The array is indexed [row][column], matching the level's retrieveTile(row, col) order.
    Tile[][] tiles = new Tile[level.getTileRowCount()][level.getTileColumnCount()];
    for (int row = 0; row < level.getTileRowCount(); row++) {
      for (int col = 0; col < level.getTileColumnCount(); col++) {
        Tile tmp = level.retrieveTile(row, col);

        tiles[row][col] = new ShadedTile(tmp, aBuffer, scale, aClipShape);
      }
    }
    return tiles;
  }

}
