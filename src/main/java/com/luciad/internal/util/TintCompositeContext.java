/*
 * Does the per-pixel work for TintComposite. It scales each ARGB channel of the source by the
 * matching tint channel and writes the result to the destination, row by row. The channels array
 * is received from the composite and shared with it, not copied. The destination's input pixels
 * are never read: only its size limits the area written.
 */
package com.luciad.internal.util;

import java.awt.CompositeContext;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A context for the {@link TintComposite}.
 */
final class TintCompositeContext implements CompositeContext {
  private final int[] channels;

  TintCompositeContext(int[] aChannels) {
    channels = aChannels;
  }

  @Override
  public void dispose() {
  }

  @Override
  public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
    // The pixel unpacking below assumes each raster element is one packed int, so other data types
    // are rejected before any pixel is written.
    if (!(src.getSampleModel().getDataType() == DataBuffer.TYPE_INT &&
          dstIn.getSampleModel().getDataType() == DataBuffer.TYPE_INT &&
          dstOut.getSampleModel().getDataType() == DataBuffer.TYPE_INT)) {
      throw new IllegalStateException("Source and destination must store pixels as INT.");
    }

    // Only the overlap of source and destination is processed. dstOut must be at least this large.
    int width = Math.min(src.getWidth(), dstIn.getWidth());
    int height = Math.min(src.getHeight(), dstIn.getHeight());

    int[] srcPixel = new int[4];

    int[] srcPixels = new int[width];
    final int[] dstPixels = new int[width];

    for (int y = 0; y < height; y++) {
      src.getDataElements(0, y, width, 1, srcPixels);
      for (int x = 0; x < width; x++) {
        // Extract RGBA values from the current source pixel and apply the tint:
        int p = srcPixels[x];
        // Reads the int as ARGB: alpha in the top byte, then red, green and blue.
        int r = (p >> 16) & 0xFF;
        int g = (p >> 8) & 0xFF;
        int b = p & 0xFF;
        int a = (p >> 24) & 0xFF;
        srcPixel[0] = r;
        srcPixel[1] = g;
        srcPixel[2] = b;
        srcPixel[3] = a;

        // Integer division truncates. A red of 200 tinted by 128 gives 25600 / 255 = 100, and a
        // tint channel of 255 leaves the value unchanged.
        srcPixel[0] = srcPixel[0] * channels[0] / 255;
        srcPixel[1] = srcPixel[1] * channels[1] / 255;
        srcPixel[2] = srcPixel[2] * channels[2] / 255;
        srcPixel[3] = srcPixel[3] * channels[3] / 255;

        // Re-assemble packed ARGB value:
        dstPixels[x] =
            ((srcPixel[3] & 0xFF) << 24) |
            ((srcPixel[0] & 0xFF) << 16) |
            ((srcPixel[1] & 0xFF) << 8) |
            (srcPixel[2] & 0xFF);
      }
      // Write computed ARGB values to the destination raster:
      dstOut.setDataElements(0, y, width, 1, dstPixels);
    }
  }
}
