/*
 * Defines the fixed colour palette of the blacklime look as ColorUIResource constants. Some shades
 * are derived from a base colour by shifting only its HSB brightness through adjustBrightness.
 * Static fields are initialised in declaration order, so a base colour must be declared above any
 * shade built from it.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

final class ThemeColors {

  public static final ColorUIResource BLUE_ACCENT = new ColorUIResource(0, 154, 224);

  public static final ColorUIResource LIME_GREEN = new ColorUIResource(0xC0D92A);
  public static final ColorUIResource LIME_GREEN_LIGHT = adjustBrightness(LIME_GREEN, 0.05);

  public static final ColorUIResource DARKEST_BACKGROUND = new ColorUIResource(0x0D141C);
  public static final ColorUIResource DARK_BACKGROUND = new ColorUIResource(0x171C22);
  public static final ColorUIResource DARK_PANEL = new ColorUIResource(0x1E252D);
  public static final ColorUIResource SLATE = new ColorUIResource(0x3D4A59);
  public static final ColorUIResource SLATE_DARK = adjustBrightness(SLATE, -0.02);
  /**
   * The offset evaluates to 0.05, the same lift as the other light variants.
   */
  public static final ColorUIResource SLATE_LIGHT = adjustBrightness(SLATE, 0.5 * 0.1);
  public static final ColorUIResource GREY_BLUE = new ColorUIResource(0x667280);
  public static final ColorUIResource NEUTRAL_GREY = new ColorUIResource(0x444444);

  public static final ColorUIResource STEEL = new ColorUIResource(0x414954);
  public static final ColorUIResource CHARCOAL = new ColorUIResource(0x292E33);
  public static final ColorUIResource RUST_RED = new ColorUIResource(0x6d2e22);

  public static final ColorUIResource WHITE = new ColorUIResource(0xFFFFFF);
  /**
   * Refers to the same instance as DARK_BACKGROUND rather than a separate colour.
   */
  public static final ColorUIResource DEFAULT_BACKGROUND = DARK_BACKGROUND;
  public static final ColorUIResource LIGHT_GREY = new ColorUIResource(168, 168, 168);

  public static final ColorUIResource BLUE_GREY = new ColorUIResource(0x2B3540);
  public static final ColorUIResource BLUE_GREY_LIGHT = adjustBrightness(BLUE_GREY, 0.05);

  /**
   * Converts to HSB, adds the offset to brightness and clamps it to 0..1, leaving hue and
   * saturation as they were. The alpha of the input is put back because HSBtoRGB yields an opaque
   * colour. Example: brightness 0.98 with offset 0.05 gives 1.03, which is clamped to 1.0.
   */
  public static ColorUIResource adjustBrightness(Color aIn, double aBrightnessOffset) {
    float[] hsbVals = Color.RGBtoHSB(aIn.getRed(), aIn.getGreen(), aIn.getBlue(), null);
    hsbVals[2] = Math.max(0.0f, Math.min(hsbVals[2] + (float) aBrightnessOffset, 1.0f));
    Color adjusted = new Color(Color.HSBtoRGB(hsbVals[0], hsbVals[1], hsbVals[2]));
    return new ColorUIResource(new Color(adjusted.getRed(), adjusted.getGreen(), adjusted.getBlue(), aIn.getAlpha()));
  }

}
