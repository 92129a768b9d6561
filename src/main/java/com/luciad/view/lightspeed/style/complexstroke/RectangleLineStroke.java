/*
 * Draws the outline of an axis-aligned rectangle across the stroke by building a closed
 * five-vertex PolylineStroke and delegating all drawing to it. The constructor builds the outline
 * from its arguments before keeping them in fields, which serve scaled, equality, hashing and
 * toString. scaled multiplies the sizes and builds a new rectangle, and withHalo wraps this stroke
 * in a halo stroke.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;

/**
 * The outline of a rectangle of given length, heights, color and line width, drawn as a closed
 * polyline.
 */
class RectangleLineStroke extends DelegatingComplexStroke {

  private final double lengthFixed;
  private final double lengthRelative;
  /**
   * The y values of the two horizontal edges.
   */
  private final double minHeight;
  private final double maxHeight;
  private final double lineWidth;
  private final Color lineColor;
  private final ILcdIcon lineIcon;
  /**
   * Zero and null from the package constructor; set otherwise only through scaled.
   */
  private final double haloThickness;
  private final Color haloColor;

  RectangleLineStroke(double aLengthFixed, double aLengthRelative, double aMinHeight, double aMaxHeight, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon) {
    this(aLengthFixed, aLengthRelative, aMinHeight, aMaxHeight, aLineWidth, aLineColor, aLineIcon, 0.0, null);
  }

  private RectangleLineStroke(double aLengthFixed, double aLengthRelative, double aMinHeight, double aMaxHeight, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                              double aHaloThickness, Color aHaloColor) {
    // The outline is built before the fields are set, from the arguments only.
    super(createOutline(aLengthFixed, aLengthRelative, aMinHeight, aMaxHeight, aLineWidth, aLineColor, aLineIcon, aHaloThickness, aHaloColor));
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    minHeight = aMinHeight;
    maxHeight = aMaxHeight;
    lineWidth = aLineWidth;
    lineColor = aLineColor;
    lineIcon = aLineIcon;
    haloThickness = aHaloThickness;
    haloColor = aHaloColor;
  }

  private static ALspComplexStroke createOutline(double aLengthFixed, double aLengthRelative, double aMinHeight, double aMaxHeight, double aLineWidth, Color aLineColor,
                                                 ILcdIcon aLineIcon, double aHaloThickness, Color aHaloColor) {
    // Only a rectangle without fixed length uses its relative length.
    boolean relative = aLengthFixed == 0 && aLengthRelative != 0;
    double length = relative ? aLengthRelative : aLengthFixed;
    // Five vertices close the outline: length 10, min -2 and max 3 give (0,3), (0,-2), (10,-2),
    // (10,3) and back to (0,3).
    double[] xs = new double[]{0, 0, length, length, 0};
    // The vertical sides have equal x, so PolylineStroke turns them into zero-length lines padded
    // by a gap over the full length.
    double[] ys = new double[]{aMaxHeight, aMinHeight, aMinHeight, aMaxHeight, aMaxHeight};
    // Size factor 1 because scaled has already multiplied every value passed here, so nothing is
    // scaled twice.
    return new PolylineStroke(xs, ys, relative, aLineWidth, aLineColor, aLineIcon, 1.0, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // A halo requested this way goes through HaloTexturedStroke, while scaled passes its halo on
    // to the polyline.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Fixed length, heights, line width and halo scale while the relative length stays: factor 2
    // turns fixed length 10, heights -2 and 3 and width 1 into 20, -4, 6 and 2.
    return new RectangleLineStroke(lengthFixed * aSizeFactor, lengthRelative, minHeight * aSizeFactor, maxHeight * aSizeFactor,
                                   lineWidth * aSizeFactor, lineColor, lineIcon, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RectangleLineStroke that = (RectangleLineStroke) o;
    if (Double.compare(that.lengthFixed, lengthFixed) != 0) return false;
    if (Double.compare(that.lengthRelative, lengthRelative) != 0) return false;
    if (Double.compare(that.minHeight, minHeight) != 0) return false;
    if (Double.compare(that.maxHeight, maxHeight) != 0) return false;
    if (Double.compare(that.lineWidth, lineWidth) != 0) return false;
    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    // The icon compares by identity, matching identityHashCode in hashCode.
    if (lineIcon != that.lineIcon) return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) return false;
    return haloColor != null ? haloColor.equals(that.haloColor) : that.haloColor == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp = Double.doubleToLongBits(lengthFixed);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(minHeight);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(maxHeight);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (lineIcon != null ? System.identityHashCode(lineIcon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Halo settings and the icon are left out.
    return "Rectangle{" + TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative) +
           ", MinHeight=" + minHeight +
           ", MaxHeight=" + maxHeight +
           ", LineWidth=" + lineWidth +
           ", LineColor=" + TLinComplexStrokeUtil.formatColor(lineColor) +
           '}';
  }
}
