package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * Common base class for tile transformations that
 * store pixel data in an AWT raster object.
 */
abstract class ALcdAWTRasterTransformation extends ALcdTileTransformation{
  /**
   * The AWT raster that contains the (integer) pixel data.
   */
  protected final Raster fAWTRaster;
  /**
   * The number of elements per pixel in the AWT raster.
   */
  protected final int fNumDataElements;

  /**
   * Creates a new tile transformation object.
   *
   * @param aTilePixelWidth     The width of the image tile.
   * @param aTilePixelHeight    The height of the image tile.
   * @param aAWTRaster          The AWT raster object that contains the pixel data.
   * @param aTileModelLowerLeft The tile's lower left corner in model coordinates.
   * @param aTileModelUpperRight The tile's upper right corner in model coordinates.
   * @param aTileModelWidth     The tile's width in model coordinates.
   * @param aTileModelHeight    The tile's height in model coordinates.
   * @param aDefaultValue       The default value (data type int).
   * @param aWarpBlockWidth     The warp block's width (used for constructing
   *                            a bilinear transformation).
   * @param aWarpBlockHeight    The warp block's height (used for constructing
   *                            a bilinear transformation).
   * @param aSampleCountWidth   The number of samples in the horizontal direction
   *                            in the warp block.
   * @param aSampleCountHeight  The number of samples in the vertical direction in
   *                            the warp block.
   * @param aMWT                The tile's model to world transformation.
   * @param aVWT                The GXYView xy-world transformation.
   */
  public ALcdAWTRasterTransformation(int aTilePixelWidth,
                                     int aTilePixelHeight,
                                     Raster aAWTRaster,
                                     ILcdPoint aTileModelLowerLeft,
                                     ILcdPoint aTileModelUpperRight,
                                     double aTileModelWidth,
                                     double aTileModelHeight,
                                     int aDefaultValue,
                                     int aWarpBlockWidth,
                                     int aWarpBlockHeight,
                                     int aSampleCountWidth,
                                     int aSampleCountHeight,
                                     ILcdModelXYWorldTransformation aMWT,
                                     ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth,
          aTilePixelHeight,
          aTileModelLowerLeft,
          aTileModelUpperRight,
          aTileModelWidth,
          aTileModelHeight,
          aDefaultValue,
          aWarpBlockWidth,
          aWarpBlockHeight,
          aSampleCountWidth,
          aSampleCountHeight,
          aMWT,
          aVWT);
    // fNumDataElements is read from the sample model once here, because the raster field is final
    // and never replaced.
    this.fAWTRaster = aAWTRaster;

    // Initialize the number of samples per pixel.
    fNumDataElements = aAWTRaster.getSampleModel().getNumDataElements();
  }

  /////////////////////////////////////////////////////////////////////
  // Overrides
  // ALcdTileTransformation
  /////////////////////////////////////////////////////////////////////

  /**
   * Tests if the x- and y-coordinate lies in the tile and returns
   * the default value if this is not the case.
   */
  protected int retrieveValue(double aX,
                              double aY) {
    // First check that the coordinate lies within the extent of
    // the raster data. (The coordinates could be a bit outside this
    // extent because of the warp blocks.)
    int x = aX < 0.0 ? -1 : (int) aX;
    // Negative coordinates are mapped to -1 instead of being cast, because (int) truncates toward
    // zero. A value like -0.5 would otherwise become 0 and be treated as inside the tile.
    int y = aY < 0.0 ? -1 : (int) aY;

    // The point must lie inside both the AWT raster's own extent, which may start at a nonzero min
    // X or Y, and the nominal tile size. Warp blocks can produce coordinates slightly past either
    // one.
    if (x >= fAWTRaster.getMinX() &&
        x < fAWTRaster.getMinX() + fAWTRaster.getWidth() &&
        x < fTilePixelWidth &&
        y >= fAWTRaster.getMinY() &&
        y < fAWTRaster.getMinY() +
            fAWTRaster.getHeight() &&
        y < fTilePixelHeight) {
      // The raster coordinates lie within the raster's extent.
      // Retrieve the actual value.
      return retrieveTileValue(x, y);
    }

    // The value is not inside the tile's area.
    return fDefaultValue;
  }
}
