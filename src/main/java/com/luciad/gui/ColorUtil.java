package com.luciad.gui;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * Color utility class.
 */
public class ColorUtil {

  // these values can be set from the outside

  /**
   * White; this default can be changed.
   */
  public static Color white = Color.white;

  /**
   * Light gray; this default can be changed.
   */
  public static Color lightGray = Color.lightGray;

  /**
   * The system color for text set on regular windows.
   */
  public static Color controlText = SystemColor.controlText;

  /**
   * The system color for all things that live on a control (button) that is
   * expected to be the same color (or close) as the control that they live on.
   */
  public static Color control = SystemColor.control;

  /**
   * Gray; this default can be changed.
   */
  public static Color gray = Color.gray;

  /**
   * Black; this default can be changed.
   */
  public static Color black = Color.black;

  /**
   * WARNING! This currently refers to Color.lightGray, not to the non-existing SystemColor.LightGray!
   *
   * @see Color#lightGray
   */
  public static Color defaultLightGray = Color.lightGray;

  // store last color to prevent instantiating a lot of identical objects

  private static int lastRgb = 0;
  /**
   * This single-entry cache starts on black with key 0, so its initial state is consistent.
   */
  private static Color lastColor = Color.black;

  /**
   * Parses a color from the String representation "R.G.B".
   *
   * @param rgb          the String representation
   * @param defaultColor the default color in case the string could not be parsed
   *
   * @return a Color object
   */
  public static Color parseColor(String rgb, Color defaultColor) {
    try {
      // The string needs at least two dots. With only one, point1 equals point2 and the middle
      // substring throws, so the default is returned. A null string also ends in the default.
      int point1 = rgb.indexOf(".");
      int point2 = rgb.lastIndexOf(".");

      String r = rgb.substring(0, point1);
      String g = rgb.substring(point1 + 1, point2);
      String b = rgb.substring(point2 + 1);
      int rInt = Integer.parseInt(r);
      int gInt = Integer.parseInt(g);
      int bInt = Integer.parseInt(b);
      // Channels are packed as 00RRGGBB, so "255.128.0" becomes 0xFF8000.
      return fromRgb((rInt << 16) | (gInt << 8) | bInt);

    } catch (Exception e) {
      return defaultColor;
    }
  }

  /**
   * Creates a Color object from integer RGB values. This function will first look if a particular
   * Color instance  is already available and if so, return that. Otherwise, a new color will be created.
   * If the last color matches, that last color will always be returned.
   *
   * @param rgb the RGB value in the format 00RRGGBB
   *
   * @return a Color object
   */
  public static Color fromRgb(int rgb) {
    // return always the same colors for common colors
    switch (rgb) {
    // Common colors return the shared constants. They allocate nothing and leave the last-color
    // cache untouched.
    case 0x000000:
      return Color.black;
    case 0xffffff:
      return Color.white;
    case 0x808080:
      return Color.gray;
    case 0xffff00:
      return Color.yellow;
    case 0xff0000:
      return Color.red;
    case 0xff00ff:
      return Color.magenta;
    case 0x00ff00:
      return Color.green;
    case 0x0000ff:
      return Color.blue;
    case 0x00ffff:
      return Color.cyan;
    case 0xc0c0c0:
      return Color.lightGray;
    case 0x404040:
      return Color.darkGray;
    }

    // Only the most recent other color is remembered. Alternating between two uncommon colors
    // allocates a new instance on every call.
    if (lastRgb == rgb) {
      return lastColor;
    }

    // caching
    lastRgb = rgb;
    // Color(int) ignores bits 24 to 31 and makes the color fully opaque.
    lastColor = new Color(rgb);
    return lastColor;

  }

  /**
   * Creates a Color object from the integer representation 0xAARRGGBB.
   * <p>
   * Use of this method is recommended over {@link java.awt.Color#Color(int, boolean)} since
   * this method uses a color cache.
   * </p>
   *
   * @param very_confusing_rgba the color value in the format 0xAARRGGBB
   *
   * @return a Color object
   */
  public static Color fromArgb(int very_confusing_rgba) {
    // Opaque values keep their 0xff alpha byte when passed on. Because of that byte they never
    // match the common-color cases, but Color(int) drops it, so the result is still opaque.
    if (very_confusing_rgba >>> 24 == 0xff) {
      // opaque colors go through the RGB cache
      return fromRgb(very_confusing_rgba);
    } else {
      // translucent colors use the separate ARGB cache
      return ColorCache.fromArgb(very_confusing_rgba);
    }
  }

  /**
   * This is a linear mix of every channel, including alpha. f = 0 gives c1 and f = 1 gives c2.
   * Values of f outside 0..1 yield components outside 0..1, which the Color constructor rejects.
   */
  public static Color blend(Color c1, Color c2, double f) {
    return new Color((float) ((1.0 - f) * (c1.getRed() / 255.0f) + f * (c2.getRed() / 255.0f)),
                     (float) ((1.0 - f) * (c1.getGreen() / 255.0f) + f * (c2.getGreen() / 255.0f)),
                     (float) ((1.0 - f) * (c1.getBlue() / 255.0f) + f * (c2.getBlue() / 255.0f)),
                     (float) ((1.0 - f) * (c1.getAlpha() / 255.0f) + f * (c2.getAlpha() / 255.0f)));
  }

}
