package com.luciad.internal.format.raster;

import com.luciad.internal.util.MathUtil;

import java.awt.image.RGBImageFilter;

/**
 * An image filter which performs image adjustments, like contrast,
 * brightness, and transparency, in the color and alpha bands of an
 * image.
 */
public class ImageAdjustFilter extends RGBImageFilter {

  private final float alphaScale;
  private final float contrast;
  private final float brightness;
  private final int[] lookupTable;

  /**
   * Filter which can adjust the brightness, contrast and alpha channel.
   * 
   * @param aAlphaScale   A scale factor for the alpha channel. 
   * @param aContrast     The contrast of the image.
   * @param aBrightness   The brightness of the image.
   */
  public ImageAdjustFilter(float aAlphaScale, float aContrast, float aBrightness) {
    alphaScale = aAlphaScale;
    contrast = aContrast;
    brightness = aBrightness;

    // With contrast and brightness both 1, no table is built and color bytes pass through
    // unchanged.
    if (aContrast == 1f && aBrightness == 1f) {
      lookupTable = null;
    } else {
      // Create a lookup table for the color bands
      lookupTable = new int[256];
      for (int i = 0; i < 256; i++) {
        // Example: brightness 1 and contrast 1.5 give v = i/255 + 0.5, so 0 maps to round(127.5) =
        // 128, and everything from 128 up clamps to 255.
        double v = (i / 255d - 0.5d) * aBrightness + 0.5d + (aContrast - 1d) * (aBrightness * .5d + .5d);
        v = 255d * v;
        lookupTable[i] = (int) Math.round(MathUtil.clamp(v, 0d, 255d));
      }
    }
    // The result depends only on the color value, never on x or y, so palettes can be filtered
    // directly.
    canFilterIndexColorModel = true;
  }

  public boolean isIdentity() {
    return alphaScale == 1f && contrast == 1f && brightness == 1f;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {

    // Alpha is scaled and truncated, for example 0.5 * 255 gives 127.
    int a = (int) (alphaScale * (rgb >>> 24));
    int r;
    int g;
    int b;

    if (lookupTable == null) {
      // Each of the three low bytes is looked up in the same table and written back to its own
      // position, so the channel order is kept.
      r = rgb & 0xff;
      g = (rgb >> 8) & 0xff;
      b = (rgb >> 16) & 0xff;
    } else {
      r = lookupTable[rgb & 0xff];
      g = lookupTable[(rgb >> 8) & 0xff];
      b = lookupTable[(rgb >> 16) & 0xff];
    }
    return (a << 24) | (b << 16) | (g << 8) | r;
  }

}
