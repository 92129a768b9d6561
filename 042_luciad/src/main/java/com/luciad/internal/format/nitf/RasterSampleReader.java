/*
 * Decodes one sample per call from a bit stream into a band of a WritableRaster, offsetting the
 * pixel position by the raster's minimum x and y.
 */
package com.luciad.internal.format.nitf;

import com.luciad.internal.io.BitInputStream;

import java.awt.image.WritableRaster;
import java.io.IOException;

class RasterSampleReader implements SampleReader {
  private final SampleType sampleType;
  private final int bitCount;
  private final WritableRaster raster;

  RasterSampleReader(SampleType sampleType, int bitCount, WritableRaster raster) {
    this.sampleType = sampleType;
    this.bitCount = bitCount;
    this.raster = raster;
  }

  @Override
  public void writeBlock(BitInputStream is, int xPos, int yPos, int band) throws IOException {
    // Bits are read before the bounds check, so positions outside the raster still advance the
    // stream and their values are dropped.
    long val = is.readBits(this.bitCount);
    if (xPos < this.raster.getWidth() && yPos < this.raster.getHeight()) {
      int x = this.raster.getMinX() + xPos;
      int y = this.raster.getMinY() + yPos;
      switch (this.sampleType) {
        case REAL:
          // REAL samples of 32 bits are reinterpreted as a float; any other width is reinterpreted
          // as double bits. Other sample types store the integer value.
          if (this.bitCount == 32) {
            this.raster.setSample(x, y, band, Float.intBitsToFloat((int) val));
          } else {
            this.raster.setSample(x, y, band, Double.longBitsToDouble(val));
          }
          break;
        default:
          this.raster.setSample(x, y, band, (int) val);
      }
    }
  }
}
