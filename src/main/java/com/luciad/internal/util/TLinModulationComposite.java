/*
 * Paints by multiplying each ARGB channel of the source pixels by the matching channel of a fixed
 * color, scaled to 0..255, and writes the result to the destination. The composite splits the
 * color into components once, and every context it creates uses that same array in compose,
 * working row by row.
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

/**
 * Composite implementation that modulates each pixel. Each pixel (RGBA) is multiplied with the
 * constant modulation color. A full uniform modulation color does not modify the images.
 */
public final class TLinModulationComposite implements Composite {

  private final Color modulationColor;
  private final int[] modulationComponents;

  public TLinModulationComposite(Color aModulationColor) {
    modulationColor = aModulationColor;
    modulationComponents = new int[4];
    modulationComponents[0] = aModulationColor.getRed();
    modulationComponents[1] = aModulationColor.getGreen();
    modulationComponents[2] = aModulationColor.getBlue();
    modulationComponents[3] = aModulationColor.getAlpha();
  }

  @Override
  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
    return new ModulationContext(modulationComponents);
  }

  private static final class ModulationContext implements CompositeContext {

    private final int[] components;

    private ModulationContext(int[] aModulationColor) {
      components = aModulationColor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      // Pixels are unpacked as one int each with alpha in the top byte, so any raster not stored
      // as ints is rejected with IllegalStateException.
      if (src.getSampleModel().getDataType() != DataBuffer.TYPE_INT || dstIn.getSampleModel().getDataType() != DataBuffer.TYPE_INT || dstOut.getSampleModel().getDataType() != DataBuffer.TYPE_INT) {
        throw new IllegalStateException("Source and destination must store pixels as INT.");
      }

      // Only the overlap of the source and destination-in sizes is written.
      int width = Math.min(src.getWidth(), dstIn.getWidth());
      int height = Math.min(src.getHeight(), dstIn.getHeight());

      int[] srcPixel = new int[4];
      int[] srcPixels = new int[width];
      int[] dstPixels = new int[width];

      for (int y = 0; y < height; y++) {
        src.getDataElements(0, y, width, 1, srcPixels);

        for (int x = 0; x < width; x++) {
          int pixel = srcPixels[x];
          srcPixel[0] = pixel >> 16 & 0xFF;
          srcPixel[1] = pixel >> 8  & 0xFF;
          srcPixel[2] = pixel       & 0xFF;
          srcPixel[3] = pixel >> 24 & 0xFF;

          // Integer division truncates: red 200 with modulation 128 gives 200*128/255 = 100, and a
          // component of 255 leaves the channel unchanged.
          int[] result = new int[]{
              srcPixel[0] * components[0] / 255,
              srcPixel[1] * components[1] / 255,
              srcPixel[2] * components[2] / 255,
              srcPixel[3] * components[3] / 255
          };

          // Both factors are at most 255, so each result fits in a byte and is repacked in the
          // same A, R, G, B order.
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
