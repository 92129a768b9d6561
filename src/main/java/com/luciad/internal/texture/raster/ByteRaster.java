/*
 * Reads ARGB pixels from interleaved byte buffers laid out as B, G, R or A, B, G, R per pixel, as
 * in Java's 3BYTE_BGR and 4BYTE_ABGR images.
 */
package com.luciad.internal.texture.raster;

import java.awt.image.DataBufferByte;

/**
 * A reader for byte-type rasters.
 */
final class ByteRaster extends PixelReader {
  private final byte[] data;

  ByteRaster(DataBufferByte data, boolean hasAlpha) {
    super(hasAlpha);
    this.data = data.getData();
  }

  @Override
  public int getArgb(int index) {
    // Three bytes per pixel without alpha; alpha then reads as 255 and the first byte is blue.
    int bytesPerPixel = hasAlpha() ? 4 : 3;
    int i = index * bytesPerPixel;
    return
        ((hasAlpha()? data[i++] : 255) & 0xff) << 24
            | (data[i++] & 0xff) << 0
            | (data[i++] & 0xff) << 8
            | (data[i] & 0xff) << 16;
  }

  @Override
  public void setArgb(int index, int value) {
    // Writing is not supported for byte buffers.
    throw new UnsupportedOperationException("Not implemented");
  }
}
