/*
 * Reads pixels straight from the int array behind the single tile of an image whose pixels are
 * packed one per int.
 */
package com.luciad.format.raster;

import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SinglePixelPackedSampleModel;

class PackedIntRaster extends AbstractRaster {

  private final int scanlineStride;
  private final int[] data;
  private final int offset;
  private final int minX;
  private final int minY;
  private final int alphaMask;

  public PackedIntRaster(RenderedImage aImg, int aDefaultValue) {
    super(aImg.getWidth(), aImg.getHeight(), aDefaultValue);
    Raster r = aImg.getTile(0, 0);
    scanlineStride = ((SinglePixelPackedSampleModel) aImg.getSampleModel()).getScanlineStride();
    DataBufferInt buffer = (DataBufferInt) r.getDataBuffer();
    data = buffer.getData();
    offset = buffer.getOffset();
    minX = r.getMinX();
    minY = r.getMinY();
    // Images without alpha get the top byte forced to 0xFF on every read, so their pixels come out
    // opaque.
    alphaMask = aImg.getColorModel().hasAlpha() ? 0 : 0xFF000000;
  }

  @Override
  public int retrieveValue(int aItemX, int aItemY) {
    // Index into the shared array, for example offset 0, stride 256 and a tile at (0,0) put pixel
    // (3,2) at 2 * 256 + 3 = 515.
    return data[offset + scanlineStride * (aItemY - minY) + (aItemX - minX)] | alphaMask;
  }

}
