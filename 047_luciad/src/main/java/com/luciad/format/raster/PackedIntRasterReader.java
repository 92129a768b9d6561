/*
 * Samples a raster that stores each pixel as one packed int, reading straight from the backing int
 * array instead of going through the Raster API. The constructor caches the row stride, the array
 * and its start offset. valueAt truncates the sample coordinates and returns fDefaultValue outside
 * the raster. Otherwise it maps the row through toSampleRow and reads it with sampleGrid.
 */
package com.luciad.format.raster;

import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.graphics.WorldToViewTransformation;

import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

class PackedIntRasterReader extends BaseRasterSampler {

  protected final int scanlineStride;
  protected final int alphaMask;
  protected final int[] pixels;
  protected int fOffset;

  public PackedIntRasterReader(int aStartX,
                               int aEndX,
                               Raster aSampleRaster,
                               ILcdPoint aGeoOrigin,
                               ILcdPoint aGeoSteps,
                               double aInterSample,
                               double aInterSampleY,
                               int aWidth,
                               int aHeight,
                               int aSampleWidth,
                               int aSampleHeight,
                               int aSampleSize,
                               ILcdModelXYWorldTransformation aTransformation,
                               WorldToViewTransformation aRenderer) {
    super(aStartX, aEndX, aSampleRaster, aGeoOrigin, aGeoSteps, aInterSample, aInterSampleY, aWidth, aHeight, aSampleWidth, aSampleHeight, aSampleSize, aTransformation, aRenderer);

    // The casts here and below require a SinglePixelPackedSampleModel backed by a DataBufferInt;
    // any other raster layout fails with a ClassCastException.
    SampleModel sampleModel = sampleRaster.getSampleModel();
    scanlineStride = ((SinglePixelPackedSampleModel) sampleModel).getScanlineStride();
    // 3-band rasters carry no alpha, so their pixels are made fully opaque
    alphaMask = sampleModel.getNumBands() == 3 ? 0xFF000000 : 0x00000000;

    DataBufferInt lDataBufferInt = (DataBufferInt) aSampleRaster.getDataBuffer();
    pixels = lDataBufferInt.getData();
    fOffset = lDataBufferInt.getOffset();
  }

  @Override
  protected int valueAt( double x, double y, AxisDirection aYAxisDirection ) {
    // Negative coordinates become -1 rather than truncating toward zero, so x = -0.5 is rejected
    // by a raster starting at 0 instead of landing in column 0.
    int xInt = ( x < 0 ) ? -1 : (int) x;
    int yInt = ( y < 0 ) ? -1 : (int) y;
    if ( ( xInt < sampleRaster.getMinX() ) || ( xInt >= sampleRaster.getMinX() + sampleRaster.getWidth() ) || ( yInt < sampleRaster.getMinY() ) || ( yInt >= sampleRaster.getMinY() +
                                                                                                                                                           sampleRaster.getHeight() ) ) {
      return fDefaultValue;
    }

    // The row is flipped or kept by toSampleRow, using the raster's bottom edge (minY + height)
    // and the y-axis direction.
    return sampleGrid( xInt, toSampleRow( yInt, sampleRaster.getMinY() + sampleRaster.getHeight(), aYAxisDirection ) );
  }

  @Override
  protected int sampleGrid( int aX, int aY ) {
    // Example: offset 0, min 0,0, stride 100, pixel (3,2) reads index 203; OR-ing alphaMask forces
    // the top byte to 0xFF for 3-band rasters.
    return pixels[fOffset + ( aY - sampleRaster.getMinY() ) * scanlineStride + aX - sampleRaster.getMinX()] | alphaMask;
  }
}
