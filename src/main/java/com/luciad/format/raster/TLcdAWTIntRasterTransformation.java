/*
 * Gives the inherited AWT raster transformation a per-pixel lookup for int-typed rasters. It
 * returns the first data element of a pixel and adds an opaque alpha byte when the raster has
 * exactly three bands.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * High performance implementation for AWT int rasters.
 */
class TLcdAWTIntRasterTransformation extends ALcdAWTRasterTransformation {

  /**
   * This array is reused by every lookup and is sized after the superclass constructor has set
   * fNumDataElements.
   */
  protected final int[] fDataElements = new int[fNumDataElements];

  protected final int fAlphaBits;

  public TLcdAWTIntRasterTransformation(int aTilePixelWidth, int aTilePixelHeight, Raster aAWTRaster, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth, aTilePixelHeight, aAWTRaster, aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
    int numBands = aAWTRaster.getSampleModel().getNumBands();
    // A three-band raster is taken as having no alpha, so 0xFF000000 is ORed in later to make its
    // pixels opaque; any other band count adds nothing.
    fAlphaBits = numBands == 3 ? 0xFF000000 : 0x00000000;
  }

  @Override
  protected int retrieveTileValue( int aX, int aY ) {
    fAWTRaster.getDataElements(aX, aY, fDataElements);
    // Only element 0 is used, so any further data elements of the pixel are ignored.
    return fDataElements[0] | fAlphaBits;
  }
}
