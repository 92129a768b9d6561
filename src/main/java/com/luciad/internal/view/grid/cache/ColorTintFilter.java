package com.luciad.internal.view.grid.cache;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * RGBImageFilter that can be used to tint a color image with a given color.
 * The RGB values are multiplied with the given color then divided by 255 in
 * order to achieve the desired tint.
 */
class ColorTintFilter extends RGBImageFilter {

  //The scaling values for each color channel
  private final float redScale;
  private final float greenScale;
  private final float blueScale;

  /**
   * Creates a new color tint filter.
   *
   * @param tintColor The color to use for tinting the image
   */
  public ColorTintFilter(Color tintColor) {

    int rgb = tintColor.getRGB();

    // Turns each channel of the tint into a factor from 0 to 1, so 255 leaves the channel as it is
    // and 128 roughly halves it.
    redScale = ((rgb >> 16) & 0xff) / 255.0f;
    greenScale = ((rgb >> 8) & 0xff) / 255.0f;
    blueScale = ((rgb) & 0xff) / 255.0f;
  }

  @Override
  public int filterRGB(int x, int y, int rgb) {
    // Alpha is kept as it is; only the colour channels are scaled.
    int a = ((rgb >> 24) & 0xff);
    int r = scaleChannel((rgb >> 16) & 0xff, redScale);
    int g = scaleChannel((rgb >> 8) & 0xff, greenScale);
    int b = scaleChannel(rgb & 0xff, blueScale);
    rgb = (a << 24) + (r << 16) + (g << 8) + b;
    return rgb;
  }

  private int scaleChannel(int value, float scale) {
    // The cast truncates, so 200 with a scale of 0.5 becomes 100; the result is clamped to 0..255.
    int scaled = (int) (value * scale);
    if (scaled < 0) scaled = 0;
    else if (scaled > 255) scaled = 255;
    return scaled;
  }
}
