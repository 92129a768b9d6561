package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;

/**
 * ILcdRaster implementation that provides the shaded elevation of a ILcdRaster. The shading is represented by a grey
 * in an alpha byte band.
 * <p/>
 * The elevation exaggeration parameter is a factor by which the elevation values have to be scaled.
 * The exaggeration factor is related to the resolution of the elevation grid.
 * If the resolution of the grid is unknown, and/or the shaded relief of significant elevations is a constraint,
 * an iterative process may be used to determine the correct elevation exaggeration.
 */
class TLcdShadedRaster extends TLcdRaster {

  /**
   * Creates a new <code>TLcdShadedRaster</code> that represents the shaded elevation of the
   * given raster.
   *
   * @param aRaster       the raster to work on
   * @param aBuffer       buffer to store temporary data
   * @param aZScaleFactor the scale factor of the z direction relative to the x and y direction
   * @param aSunPosition  the position of the sun to calculate the shading.
   */
  public TLcdShadedRaster(ILcdRaster aRaster, ILcdBuffer aBuffer, double aZScaleFactor, ILcdPoint aSunPosition) {
    // Bounds, tile size and pixel density are copied from the source so the shaded tiles line up
    // with it, with 255 passed as the default value.
    super(aRaster.getBounds(), aRaster.getTileWidth(), aRaster.getTileHeight(), createShadedTiles(aRaster,
                                                                                                  aBuffer,
                                                                                                  aZScaleFactor,
                                                                                                  aSunPosition),
          aRaster.getPixelDensity(), 255, null);
  }

  private static ILcdTile[][] createShadedTiles(ILcdRaster aRaster, ILcdBuffer aBuffer, double aZScaleFactor, ILcdPoint aSunPosition) {
    // Distance between samples, relative to the scaled elevation.
    double sample_distance = 1 / (Math.sqrt(aRaster.getPixelDensity()) * aZScaleFactor);

    // Get the tiles from the source raster and transform them into shaded tiles.
    ILcdTile[][] tile_matrix = new ILcdTile[aRaster.getTileRowCount()][aRaster.getTileColumnCount()];
    // The matrix is indexed [row][column] like the source, and each source tile is wrapped in its
    // own shaded tile.
    for (int i = 0; i < aRaster.getTileRowCount(); i++) {
      for (int j = 0; j < aRaster.getTileColumnCount(); j++) {
        tile_matrix[i][j] = new TLcdShadedTile(aRaster.retrieveTile(i, j), aBuffer, sample_distance, aSunPosition);
      }
    }
    return tile_matrix;
  }

}
