/*
 * Image filter that stretches each color channel around the middle value 128 by a contrast factor,
 * then scales it by a brightness factor. Results are clamped to 0..255 and alpha is kept.
 */
package com.luciad.internal.gui.swing;

import java.awt.image.RGBImageFilter;

public class TLinContrastFilter extends RGBImageFilter {
  private double contrast;
  private double brightness;

  public TLinContrastFilter(double aContrast, double aBrightness) {
    // The result does not depend on pixel position, so palette entries can be filtered directly.
    canFilterIndexColorModel = true;
    contrast = aContrast;
    brightness = aBrightness;
  }

  public int filterRGB(int x, int y, int rgb) {
    int r = (rgb >> 16) & 0xFF;
    int g = (rgb >> 8) & 0xFF;
    int b = rgb & 0xFF;
    // Process the RGB values...
    r = adjustChannel(r);
    g = adjustChannel(g);
    b = adjustChannel(b);

    // Return the altered RGB value
    return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
  }

  private int adjustChannel(double aValue) {
    // With contrast 2 and brightness 1, a channel value of 200 becomes 272 and is clamped to 255,
    // while 100 becomes 72.
    double result = (((aValue - 128) * contrast) + 128) * brightness;
    if (result < 0) {
      return 0;
    }
    if (result > 255) {
      return 255;
    }
    return (int) result;
  }
}
