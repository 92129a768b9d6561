/*
 * Adapts a raster as the value source for the warping transformation in the superclass. The
 * constructor passes the warp block sizes, sample counts and the model and view transformations
 * up, and both the default value and the per-point lookup go straight to the wrapped raster.
 */
package com.luciad.format.raster;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * <p>Generic transfo that uses an ILcdRaster as its data source.</p>
 */
class TLcdRasterTransformation extends ALcdRasterTransformation {

  /**
   * The loaded raster.
   */
  protected final ILcdRaster fRaster;

  /**
   * Constructor that takes the raster.
   */
  public TLcdRasterTransformation( ILcdRaster aRaster,
                                   int aWarpBlockWidth,
                                   int aWarpBlockHeight,
                                   int aSampleCountWidth,
                                   int aSampleCountHeight,
                                   ILcdModelXYWorldTransformation aMWT,
                                   ILcdGXYViewXYWorldTransformation aVWT ) {
    super( aWarpBlockWidth,
           aWarpBlockHeight,
           aSampleCountWidth,
           aSampleCountHeight,
           aMWT,
           aVWT );
    fRaster = aRaster;
  }

  @Override
  protected int getDefaultValue() {
    return fRaster.getDefaultValue();
  }

  /**
   * aX and aY reach the raster unchanged, so they must already be in the raster's own coordinates.
   */
  @Override
  protected int retrieveValue( double aX, double aY ) {
    return fRaster.retrieveValue( aX, aY );
  }
}
