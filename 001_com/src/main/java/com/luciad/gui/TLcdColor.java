package com.luciad.gui;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * This class contains awt colors you can refer to in your user interface.
 * It also contains a set of useful color manipulation methods.
 */
public class TLcdColor {

  /**
   * These fields are public and not final, so any assignment changes the color every later reader
   * sees.
   */
  public static Color FG_DEFAULT = Color.white;
  public static Color BG_DEFAULT = Color.lightGray;

  public static Color FG_HEADER = SystemColor.controlText;
  public static Color BG_HEADER = SystemColor.control;

  public static Color BG_CONTAINER = Color.gray;

  public static Color FG_SELECTED = Color.black;
  public static Color BG_SELECTED = Color.lightGray;

  /**
   * Parses a string representation of a color.
   *
   * @param aColorAsString a string containing the red, green and blue values of this color,
   *                       separated by dots. For example, 255.88.123 will be turned into a
   *                       color with <b>r</b>=255, <b>g</b>=88 and <b>b</b>=123
   * @param aDefaultColor  a default color
   * @return a color that matches the string, or the default color if the string is invalid.
   */
  public static Color parseColor(String aColorAsString,
                                 Color aDefaultColor) {
    try {
      int first_separator_index = aColorAsString.indexOf(".");
      int last_separator_index = aColorAsString.lastIndexOf(".");

      String red_str = aColorAsString.substring(0, first_separator_index);
      String green_str = aColorAsString.substring(first_separator_index + 1, last_separator_index);
      String blue_str = aColorAsString.substring(last_separator_index + 1);
      int red = Integer.parseInt(red_str);
      int green = Integer.parseInt(green_str);
      int blue = Integer.parseInt(blue_str);
      // Components are packed as given, with no range check; values above 255 or below 0 overlap
      // the neighbouring channels instead of failing.
      return makeColor((red << 16) | (green << 8) | blue);
    } catch (Exception ex) {
      return aDefaultColor;
    }
  }

  /**
   * A static color factory method. Use this method to create colors instead
   * of calling the Color() constructor.
   *
   * @param aRGBValue An integer representing a rgb value.
   * @return The <code>Color</code> object corresponding to the <code>aRGBValue</code> rgb value.
   * @see java.awt.Color
   */
  public static Color makeColor(int aRGBValue) {
    // Common values return the shared Color constants, so no new object is created.
    switch (aRGBValue) {
    case 0x000000:
      return Color.black;
    case 0xFFFFFF:
      return Color.white;
    case 0xFF0000:
      return Color.red;
    case 0x00FF00:
      return Color.green;
    case 0x0000FF:
      return Color.blue;
    case 0x00FFFF:
      return Color.cyan;
    case 0xFFFF00:
      return Color.yellow;
    case 0xFF00FF:
      return Color.magenta;
    case 0x808080:
      return Color.gray;
    case 0xC0C0C0:
      return Color.lightGray;
    case 0x404040:
      return Color.darkGray;
    }
    // One-entry cache: repeating the same value returns the same instance, while alternating
    // values allocate each time.
    if (lastRgb == aRGBValue) {
      return lastColor;
    } else {
      lastRgb = aRGBValue;
      lastColor = new Color(aRGBValue);
      return lastColor;
    }
  }

  private static int lastRgb = 0;
  private static Color lastColor = Color.black;

  /**
   * Linear blend of each channel, alpha included: fraction 0 gives aColor1, 1 gives aColor2, and
   * 0.5 between black and white gives about 128 gray. A fraction outside 0..1 can push a channel
   * outside 0..1, which the Color float constructor rejects.
   */
  public static Color interpolate(Color aColor1, Color aColor2, double aFraction) {
    return new Color((float) ((1. - aFraction) * (aColor1.getRed() / 255f) + aFraction * (aColor2.getRed() / 255f)),
                     (float) ((1. - aFraction) * (aColor1.getGreen() / 255f) + aFraction * (aColor2.getGreen() / 255f)),
                     (float) ((1. - aFraction) * (aColor1.getBlue() / 255f) + aFraction * (aColor2.getBlue() / 255f)),
                     (float) ((1. - aFraction) * (aColor1.getAlpha() / 255f) + aFraction * (aColor2.getAlpha() / 255f))
    );
  }

}
