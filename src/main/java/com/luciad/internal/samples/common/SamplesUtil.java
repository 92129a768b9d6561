/*
 * Reads colors from the current look and feel's UIManager defaults, with a fixed fallback when a
 * key is missing.
 */
package com.luciad.internal.samples.common;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Look and feel helpers shared by the sample components.
 */
public final class SamplesUtil {

  private SamplesUtil() {
  }

  /**
   * Returns the background color of buttons in the current look and feel, for parts of other
   * components (e.g. the drop-down strip of a text field) that act as a button.
   */
  public static Color getButtonBackgroundColor() {
    Color color = UIManager.getColor("Button.background");
    // Falls back to light gray when the look and feel defines no button background.
    return color != null ? color : Color.LIGHT_GRAY;
  }

  /**
   * Returns the color in which icons draw their lines (line width, line style and arrow icons):
   * the label foreground of the current look and feel.
   */
  public static Color getDefaultColor() {
    Color color = UIManager.getColor("Label.foreground");
    // Falls back to black when the look and feel defines no label foreground.
    return color != null ? color : Color.BLACK;
  }
}
