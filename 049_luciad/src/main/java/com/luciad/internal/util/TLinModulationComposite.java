/*
 * Multiplies each source pixel's red, green, blue and alpha by those of a fixed color, scaled so
 * that 255 leaves a channel unchanged. The composite gives each context the same precomputed RGBA
 * array. The context reads each row of packed int pixels, modulates them, and writes the row to
 * dstOut without reading dstIn's pixel values.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class TLinModulationComposite implements Composite {

  private final Color modulationColor;
  /**
   * Channels are cached once in [R, G, B, A] order so that compose never queries the Color per
   * pixel.
   */
  private final int[] modulationRgba;

  public TLinModulationComposite(Color aModulationColor) {
    this.modulationColor = aModulationColor;
    this.modulationRgba = new int[4];
    modulationRgba[0] = aModulationColor.getRed();
    modulationRgba[1] = aModulationColor.getGreen();
    modulationRgba[2] = aModulationColor.getBlue();
    modulationRgba[3] = aModulationColor.getAlpha();
  }

  public Color getModulationColor() {
    return modulationColor;
  }

  @Override
  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
    return new ModulationContext(modulationRgba);
  }

  private static final class ModulationContext implements CompositeContext {

    private final int[] modulation;

    private ModulationContext(int[] aModulationColor) {
      modulation = aModulationColor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      // The row buffers below are int arrays holding one packed pixel each, so every raster must
      // store int data elements.
      if (src.getSampleModel().getDataType() != DataBuffer.TYPE_INT ||
          dstIn.getSampleModel().getDataType() != DataBuffer.TYPE_INT ||
          dstOut.getSampleModel().getDataType() != DataBuffer.TYPE_INT) {
        throw new IllegalStateException("Source and destination must store pixels as INT.");
      }

      // Only the area shared by src and dstIn is processed, and dstOut's size is not checked.
      int width = Math.min(src.getWidth(), dstIn.getWidth());
      int height = Math.min(src.getHeight(), dstIn.getHeight());

      int[] srcPixel = new int[4];
      int[] srcPixels = new int[width];
      int[] dstPixels = new int[width];

      for (int y = 0; y < height; y++) {
        src.getDataElements(0, y, width, 1, srcPixels);
        for (int x = 0; x < width; x++) {
          // pixels are stored as INT_ARGB
          // our arrays are [R, G, B, A]
          int pixel = srcPixels[x];
          srcPixel[0] = (pixel >> 16) & 0xFF;
          srcPixel[1] = (pixel >> 8) & 0xFF;
          srcPixel[2] = (pixel) & 0xFF;
          srcPixel[3] = (pixel >> 24) & 0xFF;
          // Each channel is scaled by integer division. For example, a channel of 200 with a
          // modulation of 128 gives 25600 / 255 = 100. Products stay at or below 65025, so results
          // stay within 0–255.
          int[] result = new int[] {
              (srcPixel[0] * modulation[0]) / 255,
              (srcPixel[1] * modulation[1]) / 255,
              (srcPixel[2] * modulation[2]) / 255,
              (srcPixel[3] * modulation[3]) / 255
          };
          // Repacks the [R, G, B, A] results into the ARGB int layout that they were read from.
          dstPixels[x] = (result[3] & 0xFF) << 24 |
                         (result[0] & 0xFF) << 16 |
                         (result[1] & 0xFF) << 8 |
                         (result[2] & 0xFF);
        }
        dstOut.setDataElements(0, y, width, 1, dstPixels);
      }
    }
  }

}
