package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.shape.ILcdPoint;

class TileCoverageUtil {

  private TileCoverageUtil() {
  }

  /**
   * Checks whether or not the given point is valid.
   *
   * @param aPoint The point for which to validate x & y coordinates
   * @return <code>true</code> if the x and y coordinates of the given point are valid, <code>false</code>
   * otherwise.
   */
  public static boolean isValidPoint(ILcdPoint aPoint) {
    // Only NaN is rejected; infinite coordinates still count as valid.
    return !(Double.isNaN(aPoint.getX()) || Double.isNaN(aPoint.getY()));
  }

  /**
   * Returns the number of cells in the full-resolution texture for a tile in a certain LOD level in this
   * coverage's grid.
   *
   * @param aCoverage The coverage for which to return the number of texture cells.
   * @param aLevel The LOD level for which to return the number of texture cells.
   * @return The number of cells in the full-resolution texture for a tile in the given LOD level in this
   * coverage's grid.
   */
  public static int getCoverageTileCellCount(ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    // Gives the texel count per tile at a level: for example 256 columns by 256 rows gives 65536
    // cells.
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      ILcdEarthRasterTileSetCoverage rasterTileSetCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;
      return rasterTileSetCoverage.getTileWidth(aLevel) * rasterTileSetCoverage.getTileHeight(aLevel);
    } else {
      // Default size for coverages that are not raster tile set coverages.
      return 128 * 128;
    }
  }

  /**
   * Return the number of columns in a full-resolution texture for a tile in a certain LOD level in this coverage's
   * grid.
   *
   * @param aCoverage The coverage for which to return the number of texture columns.
   * @param aLevel The LOD level for which to return the number of texture columns.
   * @return The number of columns in the full-resolution texture for a tile in the given LOD level in this coverage's
   * grid.
   */
  public static int getCoverageTileWidth(ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      ILcdEarthRasterTileSetCoverage rasterTileSetCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;
      return rasterTileSetCoverage.getTileWidth(aLevel);
    } else {
      return 128;
    }
  }

  /**
   * Return the number of rows in a full-resolution texture for a tile in a certain LOD level in this coverage's grid.
   *
   * @param aCoverage The coverage for which to return the number of texture rows.
   * @param aLevel The LOD level for which to return the number of texture rows.
   * @return The number of rows in the full-resolution texture for a tile in the given LOD level in this coverage's grid.
   */
  public static int getCoverageTileHeight(ILcdEarthTileSetCoverage aCoverage, int aLevel) {
    if (aCoverage instanceof ILcdEarthRasterTileSetCoverage) {
      ILcdEarthRasterTileSetCoverage rasterTileSetCoverage = (ILcdEarthRasterTileSetCoverage) aCoverage;
      return rasterTileSetCoverage.getTileHeight(aLevel);
    } else {
      return 128;
    }
  }
}
