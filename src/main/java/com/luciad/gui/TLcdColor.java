/*
 * Holds shared default colors for GUI components and builds Color instances from strings, packed
 * RGB or ARGB values, or a blend of two colors. Opaque values go through makeColor, which returns
 * the predefined Color constants where it can and otherwise keeps a one-entry cache of the last
 * color it created. Values with a partly transparent alpha byte go to TransparentColorCache, which
 * keeps its own one-entry cache.
 */
package com.luciad.gui;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * This class contains couple of the most used colors in the gui components.
 * Also this class contains some useful utility methods related to the <code>Color</code> class.
 */
public class TLcdColor {

  public static Color FG_DEFAULT = Color.white;
  public static Color BG_DEFAULT = Color.lightGray;
  public static Color FG_HEADER = SystemColor.controlText;
  public static Color BG_HEADER = SystemColor.control;
  public static Color BG_CONTAINER = Color.gray;
  public static Color FG_SELECTED = Color.black;
  public static Color BG_SELECTED = Color.lightGray;

  private static int lastRgbValue = 0;
  private static Color lastColor = Color.black;

  /**
   * Expects "red.green.blue" in decimal, e.g. "255.128.0": the first dot is at 3 and the last at
   * 7, giving 255, 128 and 0, which pack to 0xFF8000. A null string, one with a single dot, or a
   * non-numeric part throws inside the try and yields aDefaultColor.
   */
  public static Color parseColor(String aColorAsString, Color aDefaultColor) {
    Color returned_color;
    int red, green, blue;

    try {
      int first_separator_index = aColorAsString.indexOf(".");
      int last_separator_index = aColorAsString.lastIndexOf(".");
      String red_str = aColorAsString.substring(0, first_separator_index);
      String green_str =
          aColorAsString.substring(first_separator_index + 1, last_separator_index);
      String blue_str = aColorAsString.substring(last_separator_index + 1);

      red = Integer.parseInt(red_str);
      green = Integer.parseInt(green_str);
      blue = Integer.parseInt(blue_str);

      returned_color = makeColor((red << 16) | (green << 8) | blue);
    }

    catch (Exception ex) {
      returned_color = aDefaultColor;
    }

    return returned_color;
  }


  /**
   * Returns a color from the given RGB value.
   *
   * @param aRGBValue the 0xRRGGBB value from which the color must be created
   * @return the color from the given RGB value
   */
  public static Color makeColor(int aRGBValue) {
    // Reuse the predefined colors; otherwise cache the last created color
    switch (aRGBValue) {
    case 0:
      return Color.black;
    case 0x0000ff:
      return Color.blue;
    case 0xff0000:
      return Color.red;
    case 0xffffff:
      return Color.white;
    case 0x00ff00:
      return Color.green;
    case 0xffff00:
      return Color.yellow;
    case 0x00ffff:
      return Color.cyan;
    case 0xff00ff:
      return Color.magenta;
    case 0x808080:
      return Color.gray;
    case 0xc0c0c0:
      return Color.lightGray;
    case 0x404040:
      return Color.darkGray;
    default:
      // Repeated calls with the same value return the same instance, and a new value replaces the
      // cached one.
      if (lastRgbValue == aRGBValue) {
        return lastColor;
      } else {
        lastRgbValue = aRGBValue;
        lastColor = new Color(aRGBValue);
        return lastColor;
      }
    }

  }

  public static Color makeTransparentColor(int aARGBValue) {
    // An alpha byte of 0xff means the color is fully opaque, so the non-alpha path is used.
    if ((aARGBValue >>> 24) == 0xff) {
      return makeColor(aARGBValue);
    } else {
      return TransparentColorCache.makeTransparentColor(aARGBValue);
    }
  }

  /**
   * Blends each channel, alpha included, linearly on the 0..1 scale. For example, black to white
   * at 0.5 gives 0.5 per channel. Fractions outside 0..1 can push a channel out of range, which
   * the float Color constructor rejects with IllegalArgumentException.
   */
  public static Color interpolate(Color aColor1, Color aColor2, double aFraction) {
    return new Color(
        (float) ((1.0 - aFraction) * (aColor1.getRed() / 255.0f) + aFraction * (aColor2.getRed() / 255.0f)),
        (float) ((1.0 - aFraction) * (aColor1.getGreen() / 255.0f) + aFraction * (aColor2.getGreen() / 255.0f)),
        (float) ((1.0 - aFraction) * (aColor1.getBlue() / 255.0f) + aFraction * (aColor2.getBlue() / 255.0f)),
        (float) ((1.0 - aFraction) * (aColor1.getAlpha() / 255.0f) + aFraction * (aColor2.getAlpha() / 255.0f))
    );
  }

  /**
   * Caches the last created transparent color.
   */
  private static class TransparentColorCache {

    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * The starting value 0 matches TRANSPARENT, whose ARGB is 0, so a first request for 0 returns
     * that constant.
     */
    private static int lastArgbValue = 0;
    private static Color lastTransparentColor = TRANSPARENT;

    public static Color makeTransparentColor(int aARGBValue) {
      if ((aARGBValue >>> 24) == 0xff) {
        return TRANSPARENT;
      }

      if (lastArgbValue == aARGBValue) {
        return lastTransparentColor;
      } else {
        lastArgbValue = aARGBValue;
        // The true flag keeps the alpha byte of the value instead of forcing it opaque.
        lastTransparentColor = new Color(aARGBValue, true);

        return lastTransparentColor;
      }
    }
  }
}
