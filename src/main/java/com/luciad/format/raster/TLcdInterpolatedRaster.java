package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;

import java.awt.image.ColorModel;

/**
 * <p>Default implementation of the {@link ILcdRaster} interface. It contains
 * functions to retrieve a pixel value and return its corresponding model
 * coordinate as well as functions to retrieve a model location and return
 * its originating pixel values. This class acts as a wrapper for
 * one tile or a group of tiles.</p>
 *
 * <p>Unlike the superclass TLcdRaster, a bilinear interpolation is performed
 * when retrieving a value. This is indicated by the suffix "interpolated".</p>
 *
 * <p>In addition to the fields from TLcdRaster, a "no data" value is used. Only when all
 * four values in the neighborhood are different from this one, is the interpolated value returned.
 * Otherwise, the default value is returned. This avoids that bright areas diffuse beyond the boundary.
 * The "no data" value is set to the default value.</p>
 */
public class TLcdInterpolatedRaster extends TLcdRaster implements ILcdRaster {

  /**
   * Field initializers run after the superclass constructor returns, so this takes fDefaultValue
   * as the constructor set it.
   */
  private int noDataValue = fDefaultValue;

  /**
   * Constructs a new raster with the given boundaries and
   * the given array of grouped tiles.
   * @param aBounds the raster bounds in model coordinates.
   * @param aTiles the grouped set of tiles.
   * @param aPixelDensity the pixel density.
   * @param aDefaultValue a default value to return
   *     when retrieving a geographic location
   *     that lies outside the tile set or when
   *     retrieving pixel value from an invalid
   *     tile.
   * @param aColorModel the color model matching this tile set.
   */
  public TLcdInterpolatedRaster(ILcdBounds aBounds, ILcdTile aTiles[][],
                                double aPixelDensity, int aDefaultValue, ColorModel aColorModel) {
    super(aBounds, aTiles, aPixelDensity, aDefaultValue, aColorModel);
  }

  /**
   * Constructs a new raster with the given boundaries and
   * the given array of grouped tiles.
   * @param aBounds the raster bounds in model coordinates.
   * @param aTileWidth the tile width in the model in model coordinates.
   * @param aTileHeight the tile height in the model in model coordinates.
   * @param aTiles the grouped set of tiles.
   * @param aPixelDensity the pixel density.
   * @param aDefaultValue a default value to return
   *     when retrieving a geographic location
   *     that lies outside the tile set or when
   *     retrieving pixel value from an invalid
   *     tile.
   * @param aColorModel the color model matching this tile set.
   */
  public TLcdInterpolatedRaster(ILcdBounds aBounds, double aTileWidth, double aTileHeight,
                                ILcdTile aTiles[][], double aPixelDensity, int aDefaultValue,
                                ColorModel aColorModel) {
    super(aBounds, aTileWidth, aTileHeight, aTiles, aPixelDensity, aDefaultValue, aColorModel);
  }

  public int retrieveValue(double aX, double aY) {
    if (!fBounds.contains2D(aX, aY)) {
      return fDefaultValue;
    }

    // get full tile group position
    double raster_x = fBounds.getLocation().getX();
    double raster_y = fUpperRightCorner.getY();
    // A point that passed contains2D but lies left of the bounds' location is measured from the
    // upper-right corner minus the width instead.
    if (aX < raster_x) {
      raster_x = fUpperRightCorner.getX() - fBounds.getWidth();
    }
    double dx = aX - raster_x;
    // Rows count downward from the top edge, so dy grows as aY decreases.
    double dy = raster_y - aY;
    dx /= fTileWidth;
    dy /= fTileHeight;

    // check if inside
    if (dx < 0 || dy < 0) {
      return fDefaultValue;
    }

    // get subtile position
    int col = (int) dx;
    int row = (int) dy;
    if (row >= fTiles.length || col >= fTiles[0].length) {
      return fDefaultValue;
    }

    // get position in tile
    dx -= col;
    dy -= row;
    ILcdTile tile = fTiles[row][col];
    if (tile == null) {
      return fDefaultValue;
    }
    dx *= tile.getWidth();
    dy *= tile.getHeight();

    // check if inside
    if (col == fTiles[0].length - 1) {
      // The last column may be narrower than fTileWidth, so dx is stretched to span the whole
      // tile. For example, with width 10, tile width 4 and col 2, the remainder is 2 and the
      // factor is 2, so a fraction of 0.5 maps to the tile's right edge.
      dx *= fTileWidth / (fBounds.getWidth() - col * fTileWidth);
    }
    if (row == fTiles.length - 1) {
      // The same stretch is applied to a last row that is shorter than fTileHeight.
      dy *= fTileHeight / (fBounds.getHeight() - row * fTileHeight);
    }
    if (dx < 0 || dy < 0) {
      return fDefaultValue;
    }
    int tile_x = (int) dx;
    int tile_y = (int) dy;
    if (tile_x >= tile.getWidth() || tile_y >= tile.getHeight()) {
      return fDefaultValue;
    }
    dx -= tile_x;
    dy -= tile_y;

    // check if all values in neighborhood differ from the "no data" value
    int mask = tile.getPixelSize() >= 32 ? -1 : ~(-1 << tile.getPixelSize());
    int unknown = noDataValue & mask;

    // If any of the four neighbours equals the "no data" value, the default is returned, so valid
    // values are never blended with empty pixels.
    int v00 = tile.retrieveValue(tile_x, tile_y);
    if ((v00 & mask) == unknown) {
      return fDefaultValue;
    }
    int v10 = tile.retrieveValue(tile_x + 1, tile_y);
    if ((v10 & mask) == unknown) {
      return fDefaultValue;
    }
    int v01 = tile.retrieveValue(tile_x, tile_y + 1);
    if ((v01 & mask) == unknown) {
      return fDefaultValue;
    }
    int v11 = tile.retrieveValue(tile_x + 1, tile_y + 1);
    if ((v11 & mask) == unknown) {
      return fDefaultValue;
    }

    // perform interpolation and return result
    double v0 = (1 - dx) * v00 + dx * v10;
    double v1 = (1 - dx) * v01 + dx * v11;
    return (int) Math.round((1 - dy) * v0 + dy * v1);
  }

}
