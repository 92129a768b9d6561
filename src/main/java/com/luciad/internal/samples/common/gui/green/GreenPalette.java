/*
 * Holds the shared color constants of the green look and feel, all as ColorUIResource so Swing
 * treats them as look-and-feel values. It also provides deriveColor, which changes only a color's
 * brightness in HSB space and keeps its alpha.
 */
package com.luciad.internal.samples.common.gui.green;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

final class GreenPalette {

  // LookAndFeel Palette values

  public static final ColorUIResource blue = new ColorUIResource(0, 96, 154);

  public static final ColorUIResource accentGreen = new ColorUIResource(192, 217, 42);
  /**
   * Derived from accentGreen via Color.darker, so it follows any change to that constant.
   */
  public static final ColorUIResource accentGreenDark = new ColorUIResource(accentGreen.darker());

  public static final ColorUIResource darkBackground = new ColorUIResource(13, 20, 28);

  public static final ColorUIResource nearBlack = new ColorUIResource(0x17, 0x1c, 0x22);

  public static final ColorUIResource slateGray = new ColorUIResource(0x66, 0x72, 0x80);
  public static final ColorUIResource charcoal = new ColorUIResource(68, 68, 68);
  public static final ColorUIResource pureWhite = new ColorUIResource(0xffffff);

  /**
   * This is the same instance as nearBlack, not a copy, so equals checks against it match
   * nearBlack's RGB value.
   */
  public static final ColorUIResource defaultBackground = GreenPalette.nearBlack;
  public static final ColorUIResource mediumGray = new ColorUIResource(168, 168, 168);

  // Commonly used colors

  public static final ColorUIResource white = new ColorUIResource(Color.white);
  public static final ColorUIResource systemDarkGray = new ColorUIResource(Color.darkGray);
  public static final ColorUIResource systemLightGray = new ColorUIResource(Color.lightGray);
  public static final ColorUIResource borderGray = new ColorUIResource(0x40, 0x40, 0x40);
  public static final ColorUIResource disabledGray = new ColorUIResource(0x71, 0x71, 0x71);
  public static final ColorUIResource redBrown = new ColorUIResource(0x6d, 0x2e, 0x22);

  // Custom Color Utilities

  public static ColorUIResource deriveColor(final Color aIn, final double aBrightOffset) {
    float[] channels = Color.RGBtoHSB(
        aIn.getRed(),
        aIn.getGreen(),
        aIn.getBlue(),
        null);

    // Brightness is clamped to 0..1. A color at 0.95 with offset 0.1 ends at 1.0, and a result
    // below zero ends at 0.
    channels[2] = Math.max(0, Math.min(channels[2] + (float) aBrightOffset, 1f));

    Color color = new Color(Color.HSBtoRGB(channels[0], channels[1], channels[2]));
    // preserve transparency value
    return new ColorUIResource(new Color(color.getRed(), color.getGreen(), color.getBlue(), aIn.getAlpha()));
  }
}
