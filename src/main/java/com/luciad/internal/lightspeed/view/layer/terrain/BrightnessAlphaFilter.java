/*
 * Image filter that scales each pixel's alpha and remaps its red, green and blue through a
 * 256-entry brightness and contrast table. The table is skipped when both brightness and contrast
 * are 1.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import java.awt.image.RGBImageFilter;

public class BrightnessAlphaFilter extends RGBImageFilter {
  private final float alpha;
  private final float brightness;
  private final float contrast;
  private final int[] lookupTable;

  public BrightnessAlphaFilter(float alpha, float brightness, float contrast) {
    this.alpha = alpha;
    this.brightness = brightness;
    this.contrast = contrast;

    if (this.brightness == 1.0f && this.contrast == 1.0f) {
      lookupTable = null;
    } else {
      lookupTable = new int[256];

      for (int i = 0; i < 256; ++i) {
        double normalized = i / 255.0;
        // Contrast stretches values around mid-grey and brightness shifts them; for example,
        // brightness 1.2 and contrast 1 map 128 to 0.502 + 0.2, which is 179, and results are
        // clamped to 0..255.
        double actual = (normalized - 0.5) * this.contrast + 0.5 + (this.brightness - 1.0) * (0.5 * this.contrast + 0.5);

        int val = (int) (255.0 * actual);
        lookupTable[i] = Math.max(0, Math.min(255, val));
      }
    }

    // The result depends only on the colour, so the filter may be applied to an indexed image's
    // palette instead of each pixel.
    canFilterIndexColorModel = true;
  }

  public boolean isIdentity() {
    return alpha == 1.0f && brightness == 1.0f && contrast == 1.0f;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {
    int a = rgb >>> 24;
    if (lookupTable != null) {
      int r = (rgb >>> 16) & 0xff;
      int g = (rgb >>> 8) & 0xff;
      int b = rgb & 0xff;

      r = lookupTable[r];
      g = lookupTable[g];
      b = lookupTable[b];

      // The original alpha is multiplied by the alpha factor and truncated.
      return ((int) (alpha * a) << 24) | (r << 16) | (g << 8) | b;
    } else {
      return ((int) (alpha * a) << 24) | (rgb & 0xffffff);
    }
  }
}
