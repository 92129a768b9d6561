/*
 * Static helpers shared by the builders in this package. stroke and fill split one color into a
 * hex color parameter and a separate opacity parameter derived from its alpha.
 */
package com.luciad.ogc.sld.model;

import java.awt.Color;

/**
 * Creates the parameter values that the builders of this package write: colors as "#rrggbb" text
 * (without alpha, which is an opacity parameter of its own) and numbers as text.
 */
final class SLDParameterValues {

  private SLDParameterValues() {
  }

  static TLcdSLDParameterValue color(Color aColor) {
    return new TLcdSLDParameterValue(String.format("#%02x%02x%02x", aColor.getRed(), aColor.getGreen(), aColor.getBlue()));
  }

  static TLcdSLDParameterValue number(double aValue) {
    // Finite whole values are written without a fraction, so 2.0 becomes "2" while 2.5 stays
    // "2.5". Infinities and NaN fall through to Double.toString.
    if (aValue == Math.rint(aValue) && !Double.isInfinite(aValue)) {
      return new TLcdSLDParameterValue(Long.toString((long) aValue));
    }
    return new TLcdSLDParameterValue(Double.toString(aValue));
  }

  /**
   * Returns the opacity of the alpha of the given color, in [0, 1].
   */
  static TLcdSLDParameterValue opacity(Color aColor) {
    // Alpha 255 gives 1.0, written "1"; alpha 0 gives "0"; alpha 128 gives about 0.502.
    return number(aColor.getAlpha() / 255.0);
  }

  static TLcdSLDStroke stroke(Color aColor) {
    TLcdSLDStroke stroke = new TLcdSLDStroke();
    stroke.setCssParameter("stroke", color(aColor));
    stroke.setCssParameter("stroke-opacity", opacity(aColor));
    return stroke;
  }

  static TLcdSLDFill fill(Color aColor) {
    return new TLcdSLDFill(null, color(aColor), opacity(aColor));
  }
}
