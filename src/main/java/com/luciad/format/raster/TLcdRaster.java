/*
 * Holds a fixed grid of tiles indexed [row][column]. The superclass keeps the bounds, tile size,
 * pixel density, default value and color model.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.ColorModel;

public class TLcdRaster extends ALcdRaster {

  final ILcdTile[][] fTiles;

  public TLcdRaster() {
    // Defaults to empty XY bounds and a single empty tile with pixel size 1 and value 0.
    this(new TLcdXYBounds(), new ILcdTile[][]{{new TLinEmptyTile(1, 0)}}, 1.0f, 0, null);
  }

  public TLcdRaster(
      ILcdBounds aBounds,
      ILcdTile[][] aTiles,
      double aPixelDensity, int aDefaultValue, ColorModel aColorModel) {
    // Tile size is the bounds divided by the column and row counts. For example, 100 by 50 bounds
    // over 4 columns and 2 rows give 25 by 25 tiles. The grid needs at least one row.
    this(aBounds,
         aBounds.getWidth() / aTiles[0].length, aBounds.getHeight() / aTiles.length,
         aTiles, aPixelDensity, aDefaultValue, aColorModel);
  }

  public TLcdRaster(
      ILcdBounds aBounds,
      double aTileWidth, double aTileHeight,
      ILcdTile[][] aTiles, double aPixelDensity, int aDefaultValue,
      ColorModel aColorModel) {
    super(aBounds, aTileWidth, aTileHeight, aPixelDensity, aDefaultValue, aColorModel);
    fTiles = aTiles;
  }

  public int getTileRowCount() {
    return fTiles.length;
  }

  public int getTileColumnCount() {
    // The column count comes from the first row, so every row is taken to have that length.
    return fTiles[0].length;
  }

  public ILcdTile retrieveTile(int aRow, int aColumn) {
    return fTiles[aRow][aColumn];
  }
}
