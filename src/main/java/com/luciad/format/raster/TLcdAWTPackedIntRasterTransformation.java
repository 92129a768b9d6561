/*
 * Gives the inherited AWT raster transformation a per-pixel lookup that reads a
 * single-pixel-packed int raster straight from its backing array, skipping the per-call Raster
 * methods. The constructor takes the scanline stride, the array and its offset once, and the two
 * lookup methods index into them. The retrieveValue override adds a bounds check that falls back
 * to the default value.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

/**
 * High performance implementation for AWT packed int rasters.
 *
 * Note: Avoid use of awt.Raster since it is slower then accessing the data buffers directly.
 */
class TLcdAWTPackedIntRasterTransformation extends ALcdAWTRasterTransformation {

  protected final int fScanlineStride;

  protected final int fAlphaBits;

  protected final int[] fData;
  protected int fOffset;

  public TLcdAWTPackedIntRasterTransformation(int aTilePixelWidth, int aTilePixelHeight, Raster aAWTRaster, ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight, int aDefaultValue, int aWarpBlockWidth, int aWarpBlockHeight, int aSampleCountWidth, int aSampleCountHeight, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT) {
    super(aTilePixelWidth, aTilePixelHeight, aAWTRaster, aTileModelLowerLeft, aTileModelUpperRight, aTileModelWidth, aTileModelHeight, aDefaultValue, aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT);
    SampleModel sample_model = fAWTRaster.getSampleModel();
    // The casts here and on the buffer below throw ClassCastException unless the raster uses a
    // SinglePixelPackedSampleModel over a DataBufferInt.
    fScanlineStride = ((SinglePixelPackedSampleModel) sample_model).getScanlineStride();
    int numBands = sample_model.getNumBands();
    fAlphaBits = numBands == 3 ? 0xFF000000 : 0x00000000;

    DataBufferInt buffer = (DataBufferInt) aAWTRaster.getDataBuffer();
    fData = buffer.getData();
    fOffset = buffer.getOffset();
  }


  @Override
  protected int retrieveValue( double aX, double aY ) {
    int i, j;
    // A cast truncates toward zero, so -0.5 would become 0 and read column 0. Mapping any negative
    // coordinate to -1 keeps it from landing on row or column 0.
    i = aX < 0 ? -1 : (int)aX;
    j = aY < 0 ? -1 : (int)aY;
    // Any position outside the raster's minX/minY/width/height rectangle returns fDefaultValue
    // instead of reading the array.
    return ((i >= fAWTRaster.getMinX() && i < fAWTRaster.getMinX() + fAWTRaster.getWidth()) && (j >= fAWTRaster.getMinY() && j < fAWTRaster.getMinY() + fAWTRaster.getHeight())) ?
           retrieveTileValue( i, j ) : fDefaultValue;
  }

  @Override
  protected int retrieveTileValue( int aX, int aY ) {
     // The index is the buffer offset plus row times stride plus column, each taken relative to
     // minY and minX. With offset 0, stride 256 and min 0, pixel (3, 2) is at index 2*256+3 = 515.
     return fData[ fOffset + (aY - fAWTRaster.getMinY()) * fScanlineStride + aX - fAWTRaster.getMinX() ] | fAlphaBits;
  }
}
