/*
 * Keeps the fixed AWT colors for drawing isogonic lines as shared constants, one pair for each
 * sign of the declination plus one color for zero. The private constructor keeps the class from
 * being instantiated, so it only carries these constants.
 */
package com.luciad.internal.format.magneticnorth;

import java.awt.Color;

/**
 * The colors of isogonic lines: brown for a westerly (negative) declination, blue for an easterly
 * (positive) one, darker on the emphasized lines, black where the declination is zero.
 */
public final class MagneticNorthColors {

  public static final Color NEGATIVE_EMPHASIZED_COLOR = new Color(126, 86, 0);
  public static final Color POSITIVE_EMPHASIZED_COLOR = new Color(0, 58, 144);
  public static final Color ZERO_COLOR = Color.black;
  public static final Color NEGATIVE_COLOR = new Color(174, 119, 0);
  public static final Color POSITIVE_COLOR = new Color(0, 90, 226);

  private MagneticNorthColors() {
  }
}
