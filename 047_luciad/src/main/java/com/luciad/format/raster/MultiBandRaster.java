package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.image.Raster;

/**
 * Multi raster data sampling routine. This routine is used for accessing the
 * multi bands.
 * <p>&nbsp;</p>
 */
class MultiBandRaster extends BaseRasterSampler {

  /**
   * Buffer for holding one set of multi-band pixels.
   */
  protected final byte[] pixelBuffer;

  /**
   * Creates a new instance of this sampler.
   *
   * @param rasterWidth the width of the raster image.
   * @param rasterHeight the height of the raster image.
   * @param rasterImageData the raster image data.
   * @param boundsMin the minimum bounds.
   * @param boundsMax the maximum bounds.
   * @param geodeticExtentX the X extent of the bounds in real world
   * coordinates.
   * @param geodeticExtentY the Y extent of the bounds in real world
   * coordinates.
   * @param defaultValue the default value used for areas that cannot be drawn.
   * @param blockWidth the width of the blocks in which the drawing takes place.
   * @param blockHeight the height of the blocks in which drawing takes place.
   * @param samplesX the number of samples to use in the visible area for
   * sampling/averaging in the horizontal direction.
   * @param samplesY the number of samples to use in the visible area for
   * sampling/averaging in the vertical direction.
   */
  public MultiBandRaster(int rasterWidth, int rasterHeight, Raster rasterImageData, ILcdPoint boundsMin, ILcdPoint boundsMax, double geodeticExtentX, double geodeticExtentY, int defaultValue, int blockWidth, int blockHeight,
                         int samplesX, int samplesY, ILcdModelXYWorldTransformation worldReference, ILcdGXYViewXYWorldTransformation layerView) {
    super(rasterWidth, rasterHeight, rasterImageData, boundsMin, boundsMax, geodeticExtentX, geodeticExtentY, defaultValue, blockWidth, blockHeight, samplesX, samplesY, worldReference, layerView);

    // One byte per band, allocated once and reused by every sampleGrid call, so an instance must
    // not sample from two threads at once.
    this.pixelBuffer = new byte[sampleSize];
  }

  @Override
  protected int sampleGrid(int x, int y) {
    sampleRaster.getDataElements(x, y, pixelBuffer);
    // Band 0 goes in the lowest byte. Three bands get an opaque 0xFF top byte; with four bands,
    // band 3 fills the top byte. Example: bytes 10, 20, 30 give 0xFF1E140A.
    switch (sampleSize) {
    case 1: {
      return pixelBuffer[0] & 0xFF;
    }
    case 2: {
      return (pixelBuffer[0] & 0xFF) | ((pixelBuffer[1] & 0xFF) << 8);
    }
    case 3: {
      return (pixelBuffer[0] & 0xFF) | ((pixelBuffer[1] & 0xFF) << 8) | (((pixelBuffer[2] & 0xFF) << 16) | 0xFF000000);
    }
    case 4: {
      return (pixelBuffer[0] & 0xFF) | ((pixelBuffer[1] & 0xFF) << 8) | ((pixelBuffer[2] & 0xFF) << 16) | ((pixelBuffer[3] & 0xFF) << 24);
    }
    // For more than four bands, Java masks int shift distances to 5 bits. Band 4 therefore shifts
    // by 0 and is ORed into band 0's byte, and so on. A sampleSize of 0 returns 0.
    default: {
      int pixel = 0;
      for (int i = 0; i < sampleSize; i++) {
        pixel |= (pixelBuffer[i] & 0xFF) << (i << 3);
      }
      return pixel;
    }
    }
  }
}
