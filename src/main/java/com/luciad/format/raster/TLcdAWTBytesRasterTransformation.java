/*
 * Gives the inherited AWT raster transformation a per-pixel lookup that fetches all data elements
 * of a pixel as bytes and packs them into one int, with element 0 in the lowest byte. Each call
 * reuses the same scratch array.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * High performance implementation for AWT byte rasters.
 */
class TLcdAWTBytesRasterTransformation extends ALcdAWTRasterTransformation {

  /**
   * This field initializer runs after the superclass constructor returns, so fNumDataElements is
   * already set when the array is sized.
   */
  protected final byte[] fDataElements = new byte[fNumDataElements];

  public TLcdAWTBytesRasterTransformation(int aTilePixelWidth, int aTilePixelHeight, Raster aAWTRaster, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth, aTilePixelHeight, aAWTRaster, aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
  }

  @Override
  protected int retrieveTileValue( int aX, int aY ) {
    fAWTRaster.getDataElements( aX, aY, fDataElements );
    switch (fNumDataElements) {
      case 1:
        // Masking with 0xFF stops sign extension: byte 0x80 would otherwise widen to 0xFFFFFF80
        // and fill the upper bits.
        return fDataElements[0] & 0xFF;
      case 2:
        return (fDataElements[0] & 0xFF) | ((fDataElements[1] & 0xFF) << 8);
      case 3:
        // Three bytes carry no alpha, so the top byte is forced to 0xFF; elements {0x10, 0x20,
        // 0x30} give 0xFF302010.
        return (fDataElements[0] & 0xFF) | ((fDataElements[1] & 0xFF) << 8) | ((fDataElements[2] & 0xFF) << 16) | 0xFF000000;
      case 4:
        return (fDataElements[0] & 0xFF) | ((fDataElements[1] & 0xFF) << 8) | ((fDataElements[2] & 0xFF) << 16) | ((fDataElements[3] & 0xFF) << 24);
      default:
        int value = 0;
        for (int i = 0; i < fNumDataElements; i++) {
          // i<<3 is i*8, so element i fills bits 8i to 8i+7, in the same order as the fixed cases.
          value = value | ((fDataElements[i] & 0xFF) << (i<<3));
        }
        return value;
    }
  }
}
