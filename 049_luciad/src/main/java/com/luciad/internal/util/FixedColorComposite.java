/*
 * Paints every destination pixel with one fixed color while taking each pixel's alpha from the
 * source image, so the source acts only as a shape or coverage mask. The composite itself only
 * stores the color; a context is created per painting operation with the color models of both
 * sides. That context reads source alpha through the source color model and writes through the
 * destination color model, so any raster layouts the models support work.
 */
package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite using a fixed color as source, and taking the alpha from the alpha channel of the source image.
 */
class FixedColorComposite implements Composite {
  private Color fixedColor;

  public FixedColorComposite(Color aFixedColor) {
    fixedColor = aFixedColor;
  }

  @Override
  public CompositeContext createContext(ColorModel srcColorModel,
                                        ColorModel dstColorModel,
                                        RenderingHints hints) {
    return new FixedColorCompositeContext(srcColorModel, dstColorModel,
                                          fixedColor);
  }

  private static class FixedColorCompositeContext implements CompositeContext {

    private ColorModel sourceColorModel;
    private ColorModel destinationColorModel;
    private Color fixedColor;

    public FixedColorCompositeContext(ColorModel aSrcColorModel,
                                      ColorModel aDstColorModel,
                                      Color aFixedColor) {
      sourceColorModel = aSrcColorModel;
      destinationColorModel = aDstColorModel;
      fixedColor = aFixedColor;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
      int w = dstOut.getWidth();
      int h = dstOut.getHeight();

      Object sdata = null;
      Object odata = null;

      // The fixed color's own alpha is masked off so only its RGB is kept; e.g. 0xFFFF0000 becomes
      // 0x00FF0000.
      int rgb = fixedColor.getRGB() & 0x00FFFFFF;
      for (int x = 0; x < w; x++) {
        // dstIn is never read, so whatever was already in the destination is replaced, not
        // blended.
        for (int y = 0; y < h; y++) {
          // Reusing sdata and odata as output buffers avoids allocating a new pixel array for
          // every pixel.
          sdata = src.getDataElements(x, y, sdata);
          int alpha_src = sourceColorModel.getAlpha(sdata);
          // Source alpha is in 0..255, so shifting by 24 fills exactly the top byte; alpha 128
          // with red gives 0x80FF0000.
          int argb_dst = rgb | (alpha_src << 24);
          odata = destinationColorModel.getDataElements(argb_dst, odata);
          dstOut.setDataElements(x, y, odata);
        }
      }
    }
  }
}
