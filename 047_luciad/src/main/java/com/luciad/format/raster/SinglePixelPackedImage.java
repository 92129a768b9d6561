/*
 * Reads single packed int pixels from a tiled source image. The constructor records the band count
 * and scanline stride of the sample model. retrieveValue finds the tile holding a pixel and
 * indexes that tile's int data buffer with this stride.
 */
package com.luciad.format.raster;

import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;

class SinglePixelPackedImage
    extends TiledRasterSource {

  private int fBandCount;
  private int fScanlineStride;

  public SinglePixelPackedImage(RenderedImage aImage, ColorModel aColorModel, SinglePixelPackedSampleModel aSampleModel) {
    super(aImage, aColorModel);
    fBandCount = aSampleModel.getNumBands();
    fScanlineStride = aSampleModel.getScanlineStride();
  }

  public int retrieveValue(int aX, int aY) {
    RenderedImage img = getSourceImage();
    // The tile is found by dividing the pixel position by the tile size, e.g. x=700 with 256-wide
    // tiles is tile column 2. A missing tile yields 0.
    Raster raster = getTile(aX / img.getTileWidth(), aY / img.getTileHeight());
    if (raster == null) {
      return 0;
    }
    DataBufferInt d = (DataBufferInt) raster.getDataBuffer();
    // Index relative to the tile's sample-model translation, using the sample model's scanline stride.
    int result = d.getData()[d.getOffset() + (aY - raster.getSampleModelTranslateY()) * fScanlineStride + (aX - raster.getSampleModelTranslateX())];
    // With three bands the top eight bits are set, and in a packed ARGB int those eight bits are
    // the alpha byte.
    if (fBandCount == 3) {
      result |= 0xFF000000;
    }
    return result;
  }
}
