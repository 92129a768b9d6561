/*
 * Describes a triangle outline as a closed polyline through three vertices, which it builds once
 * and hands to the delegating parent for every query, for painting and for code generation. The
 * original vertices and style values are also kept in fields, so scaled can rebuild a new triangle
 * from the unshifted input rather than from the derived polyline. Halo requests wrap the whole
 * triangle in a HaloTexturedStroke instead of reaching the polyline. Equality combines the
 * parent's comparison of the polyline with the stored fields.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.util.Arrays;

class FilledTriangleComplexStroke extends DelegatingComplexStroke {

  /**
   * Unshifted x coordinates as given to the constructor; the polyline holds the shifted copy, so
   * these are the values scaled multiplies.
   */
  private final double[] xs;
  private final double[] ys;
  private final boolean relativeCoordinates;
  private final double fLineWidth;
  private final Color lineColor;
  private final ILcdIcon lineIcon;
  private final double haloThickness;
  private final Color fHaloColor;

  FilledTriangleComplexStroke(double aX0, double aY0, double aX1, double aY1, double aX2, double aY2, boolean aRelativeCoordinates, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon) {
    // Public entry point with no halo: thickness 0.0 and a null halo colour.
    this(aX0, aY0, aX1, aY1, aX2, aY2, aRelativeCoordinates, aLineWidth, aLineColor, aLineIcon, 0.0, null);
  }

  private FilledTriangleComplexStroke(
      double aX0, double aY0, double aX1, double aY1, double aX2, double aY2, boolean aRelativeCoordinates,
      double aLineWidth, Color aLineColor, ILcdIcon aLineIcon, double aHaloThickness, Color aHaloColor) {
    // The polyline must be built before super runs, which is why this is a static helper that only
    // uses the constructor arguments.
    super(createTriangleStroke(aX0, aY0, aX1, aY1, aX2, aY2, aRelativeCoordinates, aLineWidth, aLineColor, aLineIcon, aHaloThickness, aHaloColor));
    xs = new double[]{aX0, aX1, aX2};
    ys = new double[]{aY0, aY1, aY2};
    relativeCoordinates = aRelativeCoordinates;
    fLineWidth = aLineWidth;
    lineColor = aLineColor;
    lineIcon = aLineIcon;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;
  }

  // Builds a closed path through the three vertices, shifted so that the leftmost vertex lies at x = 0.
  private static ALspComplexStroke createTriangleStroke(
      double aX0, double aY0, double aX1, double aY1, double aX2, double aY2,
      boolean aRelativeCoordinates, double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
      double aHaloThickness, Color aHaloColor) {
    // Example: x values 2, -1 and 3 give minX -1, so the path x values become 3, 0, 4 and 3.
    double minX = Math.min(aX0, Math.min(aX1, aX2));
    // The fourth point repeats the first vertex so the path ends where it started and the outline
    // is closed.
    double[] xs = new double[]{aX0 - minX, aX1 - minX, aX2 - minX, aX0 - minX};
    double[] ys = new double[]{aY0, aY1, aY2, aY0};
    return new PolylineStroke(xs, ys, aRelativeCoordinates, aLineWidth, aLineColor, aLineIcon, 1.0, aHaloThickness, aHaloColor);
  }

  @Override
  protected ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Wraps this triangle rather than forwarding to the polyline as the parent would, so the halo
    // applies to the whole shape; the arguments are passed on unchanged.
    return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Scales the unshifted coordinates (x only when absolute), the line width and the halo thickness; the halo colour
    // replaces the current one and the line colour and icon are kept.
    double xFactor = relativeCoordinates ? 1.0 : aSizeFactor;
    // Example with absolute coordinates and factor 2: vertex (1, 3) becomes (2, 6) and line width
    // 1.5 becomes 3.0; with relative coordinates only the y value doubles, giving (1, 6).
    return new FilledTriangleComplexStroke(
        xs[0] * xFactor, ys[0] * aSizeFactor,
        xs[1] * xFactor, ys[1] * aSizeFactor,
        xs[2] * xFactor, ys[2] * aSizeFactor,
        relativeCoordinates, fLineWidth * aSizeFactor, lineColor, lineIcon, aHaloThickness * aSizeFactor, aHaloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Compares the generated polylines first through the parent, which also repeats the
    // exact-class check.
    if (!super.equals(o)) return false;

    FilledTriangleComplexStroke that = (FilledTriangleComplexStroke) o;

    if (Double.compare(that.haloThickness, haloThickness) != 0) return false;
    if (Double.compare(that.fLineWidth, fLineWidth) != 0) return false;
    if (relativeCoordinates != that.relativeCoordinates) return false;
    if (fHaloColor != null ? !fHaloColor.equals(that.fHaloColor) : that.fHaloColor != null)
      return false;
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null)
      return false;
    // The icon is compared by identity, and hashCode uses System.identityHashCode to stay
    // consistent with this.
    if (lineIcon != that.lineIcon) return false;
    if (!Arrays.equals(xs, that.xs)) return false;
    if (!Arrays.equals(ys, that.ys)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(xs);
    result = 31 * result + Arrays.hashCode(ys);
    result = 31 * result + (relativeCoordinates ? 1 : 0);
    long temp;
    // Folds the 64 bits of the double into an int by XOR of its upper and lower halves, the same
    // scheme used for haloThickness below.
    temp = Double.doubleToLongBits(fLineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (lineIcon != null ? System.identityHashCode(lineIcon) : 0);
    temp = Double.doubleToLongBits(haloThickness);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (fHaloColor != null ? fHaloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FilledTriangle{" +
           "RelativeCoordinates=" + relativeCoordinates +
           ", Xs=" + Arrays.toString(xs) +
           ", Ys=" + Arrays.toString(ys) +
           ", LineWidth=" + fLineWidth +
           ", Color=" + TLinComplexStrokeUtil.formatColor(lineColor) +
           '}';
  }
}
