/*
 * Derives a copy of a font whose glyphs are rotated by theta radians.
 */
package com.luciad.view.map.utmgrid;

import java.awt.Font;
import java.awt.geom.AffineTransform;

class RotatedFonts {

  private RotatedFonts() {}

  public static Font rotate(Font f, double theta) {
    return f.deriveFont(AffineTransform.getRotateInstance(theta));
  }
}
