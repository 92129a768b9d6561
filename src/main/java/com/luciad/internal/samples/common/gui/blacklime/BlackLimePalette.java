package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * Color definitions of the Black Lime theme.
 */
public final class BlackLimePalette {
  public static final ColorUIResource BLUE = new ColorUIResource(0, 154, 224);
  public static final ColorUIResource LIME = new ColorUIResource(192, 217, 42);
  /**
   * Derived colors must come after their base color, because static fields initialize in textual
   * order and an earlier reference would see null.
   */
  public static final ColorUIResource LIME_LIGHT = deriveColor(LIME, 0.05);

  public static final ColorUIResource DARKEST = new ColorUIResource(13, 20, 28);
  public static final ColorUIResource DARK = new ColorUIResource(23, 28, 34);
  public static final ColorUIResource DARK_MEDIUM = new ColorUIResource(30, 37, 45);
  public static final ColorUIResource GRAY_BLUE = new ColorUIResource(61, 74, 89);
  public static final ColorUIResource GRAY_BLUE_DARK = deriveColor(GRAY_BLUE, -0.02);
  public static final ColorUIResource GRAY_BLUE_LIGHT = deriveColor(GRAY_BLUE, 0.05);

  public static final ColorUIResource GRAY_LIGHT = new ColorUIResource(102, 114, 128);
  public static final ColorUIResource GRAY_NEUTRAL = new ColorUIResource(68, 68, 68);

  public static final ColorUIResource SLATE = new ColorUIResource(65, 73, 84);
  public static final ColorUIResource SLATE_DARK = new ColorUIResource(41, 46, 51);

  public static final ColorUIResource RED_BROWN = new ColorUIResource(109, 46, 34);
  public static final ColorUIResource WHITE = new ColorUIResource(255, 255, 255);

  public static final ColorUIResource DEFAULT_BACKGROUND = DARK;

  public static final ColorUIResource SILVER = new ColorUIResource(168, 168, 168);
  public static final ColorUIResource STEEL = new ColorUIResource(43, 53, 64);
  public static final ColorUIResource STEEL_LIGHT = deriveColor(STEEL, 0.05);

  /**
   * Create a derived color that is either more brighter or darker than the original color.
   *
   * @param color The original color.
   * @param delta Amount (as a fraction) of adjustment.
   *              Values less than zero will return a darker color, values greater than zero will produce a lighter color.
   */
  public static ColorUIResource deriveColor(Color color, double delta) {
    // Only brightness changes, and it is clamped to 0..1. Example: LIME (192, 217, 42) has
    // brightness 217/255 ≈ 0.851; adding 0.05 gives 0.901, so the strongest channel becomes about
    // 230.
    float[] hsv = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    hsv[2] = Math.max(0, Math.min(hsv[2] + (float) delta, 1));
    Color derivedColor = new Color(Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]));
    // HSBtoRGB yields an opaque color, so the original alpha is copied back explicitly.
    return new ColorUIResource(new Color(derivedColor.getRed(), derivedColor.getGreen(), derivedColor.getBlue(), color.getAlpha()));
  }
}
