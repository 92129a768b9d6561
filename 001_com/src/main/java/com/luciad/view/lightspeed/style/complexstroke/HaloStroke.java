/*
 * Wraps a stroke for halo rendering as a fill texture layer plus, when the halo thickness is
 * positive, a halo layer built from the same stroke, thickness and color. Length and height
 * queries go through the wrapped stroke or the fill layer and are multiplied by the size factor.
 * It is a final result of ALspComplexStroke.adjust: asking it for another halo or scaled version,
 * or for isPlain, throws UnsupportedOperationException.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.ComplexStrokeTexture;

import java.awt.Color;

class HaloStroke extends ALspComplexStroke {
  private final StrokeLayer fillStroke;
  private final StrokeLayer haloStroke;
  private final double sizeFactor;

  HaloStroke(ALspComplexStroke aComplexStroke, double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    sizeFactor = aSizeFactor;
    fillStroke = new StrokeLayer(aComplexStroke, aHaloThickness, aHaloColor, false);
    if (aHaloThickness > 0) {
      haloStroke = new StrokeLayer(aComplexStroke, aHaloThickness, aHaloColor, true);
    } else {
      // With zero or negative thickness there is no halo layer. For exactly zero, adjust has
      // already set the color to null.
      haloStroke = null;
    }
  }


  @Override
  double getLength(double aScaleFactor) {
    // The wrapped stroke's length, scaled by the size factor.
    return fillStroke.stroke.getLength(aScaleFactor) * sizeFactor;
  }

  @Override
  double getMaxHeight(double aScaleFactor) {
    return fillStroke.getMaxHeight(aScaleFactor) * sizeFactor;
  }

  @Override
  double getMinHeight(double aScaleFactor) {
    return fillStroke.getMinHeight(aScaleFactor) * sizeFactor;
  }

  @Override
  boolean hasSingleIcon() {
    return true;
  }

  @Override
  ALspComplexStroke createHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    throw new UnsupportedOperationException();
  }

  @Override
  ALspComplexStroke createScaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    throw new UnsupportedOperationException();
  }

  @Override
  boolean isPlain() {
    throw new UnsupportedOperationException();
  }

  /**
   * One texture layer of a halo stroke. The halo flag separates the halo layer from the fill layer
   * of the same stroke, and equals and hashCode both use stroke, thickness, color and flag.
   */
  static class StrokeLayer extends ComplexStrokeTexture {
    private final ALspComplexStroke stroke;
    private final double thickness;
    private final Color haloColor;
    private final boolean halo;
    private final String key;

    public StrokeLayer(ALspComplexStroke aStroke, double aHaloThickness, Color aHaloColor, boolean aHalo) {
      stroke = aStroke;
      thickness = aHaloThickness;
      haloColor = aHaloColor;
      halo = aHalo;
      key = createKey();
    }

    /**
     * Built from the wrapped stroke's hash in hex plus a "_halo" suffix for the halo layer, so the
     * two layers of one stroke get different keys.
     */
    private String createKey() {
      return "uStroke_" +
             Integer.toHexString(stroke.hashCode()) +
             (halo ? "_halo" : "");
    }

    public double getMinHeight(double aScaleFactor) {
      // Rounds outward, then subtracts one unit of margin and the halo thickness: a minimum of
      // -2.3 with thickness 2 gives -3 - 1 - 2 = -6.
      return Math.floor(stroke.getMinHeight(aScaleFactor)) - 1 - thickness;
    }

    public double getMaxHeight(double aScaleFactor) {
      // Mirrors getMinHeight: a maximum of 2.3 with thickness 2 gives 3 + 1 + 2 = 6, which
      // HaloStroke then multiplies by its size factor.
      return Math.ceil(stroke.getMaxHeight(aScaleFactor)) + 1 + thickness;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      StrokeLayer that = (StrokeLayer) o;

      if (halo != that.halo) return false;
      if (Double.compare(that.thickness, thickness) != 0) return false;
      if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) return false;
      if (stroke != null ? !stroke.equals(that.stroke) : that.stroke != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = stroke != null ? stroke.hashCode() : 0;
      temp = Double.doubleToLongBits(thickness);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
      result = 31 * result + (halo ? 1 : 0);
      return result;
    }
  }
}
