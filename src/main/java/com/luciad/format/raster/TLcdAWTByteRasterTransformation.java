/*
 * Gives the inherited AWT raster transformation its per-pixel lookup by reading one int sample
 * from the wrapped raster; construction and all other work are left to the superclass.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * High performance implementation for AWT byte rasters.
 */
class TLcdAWTByteRasterTransformation extends ALcdAWTRasterTransformation {

  public TLcdAWTByteRasterTransformation(int aTilePixelWidth, int aTilePixelHeight, Raster aAWTRaster, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth, aTilePixelHeight, aAWTRaster, aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
  }

  @Override
  protected int retrieveTileValue( int aX, int aY ) {
    // Only band 0 is read, and getSample returns that sample as an int, so for byte data the value
    // stays in 0..255 with no sign extension.
    return fAWTRaster.getSample(aX, aY, 0);
  }
}
