/*
 * Samples a raster with 16-bit samples by copying one pixel's data elements into a reused short
 * buffer and returning the first element.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;

/**
 * Valuator implementation for a raster with 16-bit samples.
 */
class UnsignedShortRasterReader extends BaseRasterSampler {

  protected final short[] pixelBuffer; // the pixel buffer for fetching values
  protected final int sampleMask; // for masking values

  public UnsignedShortRasterReader( int aStartX,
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
                                    ILcdGXYViewXYWorldTransformation aRenderer) {
    super(aStartX, aEndX, aSampleRaster, aGeoOrigin, aGeoSteps, aInterSample, aInterSampleY, aWidth, aHeight, aSampleWidth, aSampleHeight, aSampleSize, aTransformation, aRenderer);
    // Sized by sampleSize from the base class and allocated once, so sampleGrid does not allocate
    // per pixel.
    pixelBuffer = new short[sampleSize];
    // For TYPE_USHORT the mask turns a stored short of -1 (0xFFFF) into 65535. Any other data type
    // keeps the sign-extended value, so -1 stays -1.
    sampleMask = sampleRaster.getSampleModel().getDataType() == DataBuffer.TYPE_USHORT ? 0xFFFF : 0xFFFFFFFF;
  }

  @Override
  protected int sampleGrid( int aX, int aY ) {
    // Only the first element is returned; any further bands are ignored.
    sampleRaster.getDataElements( aX, aY, pixelBuffer );
    //Treat the short value like an unsigned short value for unsigned rasters
    return pixelBuffer[0] & sampleMask;
  }
}
