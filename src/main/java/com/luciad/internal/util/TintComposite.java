package com.luciad.internal.util;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Composite that applies a tint color to the source color.
 *
 * [R1, G1, B1, A1] * color = [R1*R, G1*G, B1*B, A1*A]
 *
 */
public final class TintComposite implements Composite {
  private final Color color;
  /**
   * Channel values are copied once here as 0..255 integers in the order red, green, blue, alpha.
   */
  private final int[] channels;

  public TintComposite(Color color) {
    this.color = color;

    channels = new int[4];
    channels[0] = color.getRed();
    channels[1] = color.getGreen();
    channels[2] = color.getBlue();
    channels[3] = color.getAlpha();
  }

  public Color getColor() {
    return color;
  }

  @Override
  public CompositeContext createContext(ColorModel aSrcColorModel, ColorModel aDstColorModel, RenderingHints aRenderingHints) {
    // Source and destination color models are ignored; the context assumes packed ARGB ints.
    return new TintCompositeContext(channels);
  }
}
