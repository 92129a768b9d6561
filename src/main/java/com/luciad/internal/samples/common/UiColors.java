package com.luciad.internal.samples.common;

import java.awt.Color;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Utility class to retrieve default colors from the user interface.
 */
public class UiColors {

  /**
   * Cache flag for the colors below; it is cleared whenever a UIManager property changes, so the
   * next getter re-reads them.
   */
  private static boolean colorsInitialized = false;

  private static Color selectionForeground;
  private static Color selectionBackground;
  private static Color accentColor;

  private static Color foreground;
  private static Color disabledForeground;
  private static Color background;
  private static Color listBackground;
  private static Color focusColor;

  static {
    // Any UIManager property change, such as switching the look and feel, marks the cached colors
    // as stale.
    UIManager.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        colorsInitialized = false;
      }
    });
  }

  private static void initColors() {
    if (!colorsInitialized) {
      // Set before the colors are computed: isDarkBackground calls getBackground, which calls back
      // into this method and must return at once. So background has to be assigned before
      // focusColor.
      colorsInitialized = true;
      JList list = new JList();
      JLabel label = new JLabel();

      foreground = getColor("List.foreground", valueOrDefault(label.getForeground(), SystemColor.textText));
      listBackground = getColor("List.background", valueOrDefault(label.getBackground(), SystemColor.text));
      selectionForeground = valueOrDefault(list.getSelectionForeground(), SystemColor.textHighlightText);
      selectionBackground = valueOrDefault(list.getSelectionBackground(), SystemColor.textHighlight);
      accentColor = getColor("nimbusOrange", selectionBackground);
      background = valueOrDefault(label.getBackground(), SystemColor.text);
      // This is 60% of the way from background to foreground. With a white background and a black
      // foreground, each channel is 255*0.4 + 0*0.6 = 102.
      disabledForeground = mix(background, foreground, 0.6);

      focusColor = isDarkBackground() ? listBackground.darker() : new Color(163, 193, 222);
    }
  }

  private static Color getColor(String aKey, Color aDefault) {
    Color color = UIManager.getColor(aKey);
    if (color == null) {
      color = aDefault;
    }
    // Always returns a new opaque Color built from the RGB channels only, so any alpha of the
    // UIManager color is dropped.
    return new Color(color.getRed(), color.getGreen(), color.getBlue());
  }

  private static Color valueOrDefault(Color aColor, Color aDefault) {
    return aColor == null ? aDefault : aColor;
  }

  /**
   * Linearly interpolates between the two colors.
   *
   * @param aColorForZero color that will be returned for an interpolation coefficient of 0
   * @param aColorForOne  color that will be returned for an interpolation coefficient of 1
   * @param aPercent      interpolation coefficient
   * @return the interpolated color, which is either a combination of the two colors or an endpoint
   */
  public static Color mix(Color aColorForZero, Color aColorForOne, double aPercent) {
    return new Color(
        interpolate(aColorForZero.getRed(), aColorForOne.getRed(), aPercent),
        interpolate(aColorForZero.getGreen(), aColorForOne.getGreen(), aPercent),
        interpolate(aColorForZero.getBlue(), aColorForOne.getBlue(), aPercent));
  }

  private static int interpolate(int c1, int c2, double aPercent) {
    // Rounds to the nearest int, e.g. 255 and 0 at 0.6 give 102. A coefficient outside 0..1 can
    // leave 0..255, and the Color constructor then throws.
    return (int) Math.round(c1 * (1 - aPercent) + c2 * aPercent);
  }

  /**
   * Returns <code>true</code> when the user interface uses a table, list, etc. with a
   * dark background color.
   *
   * @return <code>true</code> when the ui uses a dark theme
   */
  public static boolean isDarkBackground() {
    Color bg = getBackground();
    // Integer average of the channels; below 150 counts as dark. For example, 60, 63 and 65
    // average to 62.
    int avg = (bg.getRed() + bg.getGreen() + bg.getBlue()) / 3;
    return avg < 150;
  }

  /**
   * Returns the default style background color.
   *
   * @return the background color
   */
  public static Color getBackground() {
    initColors();
    return background;
  }

  /**
   * Returns the default style foreground (text) color.
   *
   * @return the foreground color
   */
  public static Color getForeground() {
    initColors();
    return foreground;
  }

  /**
   * Returns the color for hint texts: the muted color between background and foreground.
   *
   * @return the hint text color
   */
  public static Color getHintColor() {
    initColors();
    return disabledForeground;
  }

  /**
   * Returns the background color of a list.
   *
   * @return the background color
   */
  public static Color getListBackground() {
    initColors();
    return listBackground;
  }
}
