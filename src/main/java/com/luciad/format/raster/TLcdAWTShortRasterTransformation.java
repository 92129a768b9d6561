/*
 * Gives the inherited AWT raster transformation a per-pixel lookup for short-typed rasters. It
 * reads the first data element and widens it to an int, as unsigned or signed depending on the
 * raster's data type.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;

/**
 * High performance implementation for AWT short rasters.
 */
class TLcdAWTShortRasterTransformation extends ALcdAWTRasterTransformation {

  protected final short[] fDataElements = new short[fNumDataElements];

  protected final int fUnsignedShortMask;

  public TLcdAWTShortRasterTransformation(int aTilePixelWidth, int aTilePixelHeight, Raster aAWTRaster, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth, aTilePixelHeight, aAWTRaster, aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
    // For TYPE_USHORT the mask 0xFFFF makes short 0xFFFF read as 65535. Any other short type keeps
    // every bit, so the sign extension stays and -1 remains -1.
    fUnsignedShortMask = (fAWTRaster.getSampleModel().getDataType() == DataBuffer.TYPE_USHORT )? 0x0000FFFF: 0xFFFFFFFF;
  }

  @Override
  protected int retrieveTileValue( int aX, int aY ) {
    fAWTRaster.getDataElements(aX, aY, fDataElements);
    // Only element 0 of the pixel is returned, and it is read through the reused scratch array.
    return fDataElements[0] & fUnsignedShortMask;
  }

}
