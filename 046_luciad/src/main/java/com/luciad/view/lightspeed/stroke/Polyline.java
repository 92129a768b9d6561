package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;
import java.util.Arrays;

/**
 * A <code>ALspComplexStroke</code> of given vertices, colors and line width.
 * An icon can be provided to customize the line's paint.
 */
class Polyline extends StrokeWrapper {

  private final double[] xs;
  private final double[] ys;
  private final double lineWidth;
  private final Color color;
  private final ILcdIcon icon;
  private final double offset;
  private final Color haloColor;

  /**
   * Creates a polyline stroke without halo.
   *
   * @param x The x coordinates of the polyline.
   * @param y The y coordinates of the polyline.
   * @param lineWidth The width of the polyline.
   * @param color The color of the line.
   * @param icon The icon with which the line will be painted, <code>null</code> for painting a line with the given color.
   */
  Polyline(double[] x, double[] y, boolean closed, double lineWidth, Color color, ILcdIcon icon) {
    this(x, y, closed, lineWidth, color, icon, 1.0, 0.0, null);
  }

  /**
   * Creates a polyline stroke that is scaled and may have a halo.
   *
   * @param x The x coordinates of the polyline.
   * @param y The y coordinates of the polyline.
   * @param lineWidth The width of the polyline.
   * @param color The color of the line.
   * @param icon The icon with which the line will be painted, <code>null</code> for painting a line with the given color.
   * @param hscale The scale factor applied to the polyline.
   * @param haloScale The width of the halo around the polyline.
   * @param haloColor The color of the halo, <code>null</code> for none.
   */
  Polyline(double[] x, double[] y, boolean closed, double lineWidth, Color color, ILcdIcon icon, double hscale, double haloScale, Color haloColor) {
    super(buildSegments(x, y, closed, lineWidth, color, icon, hscale, haloScale, haloColor));
    // The arrays are kept by reference. Later changes to them affect equals, hashCode and
    // toString, but not the segments that were already built.
    xs = x;
    ys = y;
    this.lineWidth = lineWidth;
    this.color = color;
    this.icon = icon;
    // Holds the halo scale. It is compared in equals under this name.
    this.offset = haloScale;
    this.haloColor = haloColor;
  }

  private static ALspComplexStroke buildSegments(double[] x, double[] y, boolean closed, double lineWidth, Color color, ILcdIcon icon, double hscale, double haloScale, Color haloColor) {
    // Checks run inside the super(...) argument, so invalid input throws before any field is set.
    if (x == null || y == null) {
      throw new NullPointerException("The coordinates of the polyline should not be null.");
    }
    // At least two points are needed to form one segment.
    if (x.length < 2) {
      throw new IllegalArgumentException("Polyline requires at least 2 points");
    }
    if (x.length != y.length) {
      throw new IllegalArgumentException("Polyline x and y coordinate arrays do not match");
    }

    // one straight segment per pair of consecutive points
    ALspComplexStroke[] children = new ALspComplexStroke[x.length - 1];

    // x range of the whole polyline
    double minRange = Double.MAX_VALUE;
    // Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double, not
    // the most negative one.
    double maxRange = -Double.MAX_VALUE;
    for (int i = 0; i < x.length; i++) {
      minRange = Math.min(minRange, x[i]);
      maxRange = Math.max(maxRange, x[i]);
    }

    for (int i = 0; i < children.length; i++) {
      int min = i;
      int max = i + 1;
      // Orders the endpoints so that each segment runs left to right, with its y values swapped
      // along. For example, the points (5,1) and (2,4) give minX 2 with y0 4, maxX 5 with y1 1,
      // and length 3.
      if (x[min] > x[max]) {
        min = i + 1;
        max = i;
      }
      // determine the limits of this segment
      double minX = x[min];
      double maxX = x[max];
      double y0 = y[min];
      double y1 = y[max];
      // In closed mode the segment and its gaps use the relative builders instead of absolute
      // lengths.
      children[i] = closed ? lineBuilder().relativeLength(maxX - minX).startY(y0).endY(y1).lineWidth(lineWidth).color(color).icon(icon).build() : lineBuilder().length(maxX - minX).startY(y0).endY(y1).lineWidth(lineWidth).color(color).icon(icon).build();

      // pad the segment with gaps so that it covers the full x range of the polyline
      if (minX > minRange) {
        ALspComplexStroke leftPolyline = closed ? relativeGap(minX - minRange) : gap(minX - minRange);
        children[i] = concat(leftPolyline, children[i]);
      }
      if (maxX < maxRange) {
        ALspComplexStroke rightPolyline = closed ? relativeGap(maxRange - maxX) : gap(maxRange - maxX);
        children[i] = concat(children[i], rightPolyline);
      }
    }

    // && binds tighter than ||. Scaling applies when a halo has both a positive width and a color,
    // or when hscale differs from 1.
    return haloScale > 0.0 && haloColor != null || hscale != 1.0 ? wrap(combine(children)).scale(hscale, haloScale, haloColor) : wrap(combine(children));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    Polyline polyline = (Polyline) o;

    if (Double.compare(polyline.offset, offset) != 0) {
      return false;
    }
    if (Double.compare(polyline.lineWidth, lineWidth) != 0) {
      return false;
    }
    if (haloColor != null ? !haloColor.equals(polyline.haloColor) : polyline.haloColor != null) {
      return false;
    }
    if (color != null ? !color.equals(polyline.color) : polyline.color != null) {
      return false;
    }
    // The icon is compared by reference, matching identityHashCode in hashCode.
    if (icon != polyline.icon) {
      return false;
    }
    if (!Arrays.equals(xs, polyline.xs)) {
      return false;
    }
    if (!Arrays.equals(ys, polyline.ys)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (xs != null ? Arrays.hashCode(xs) : 0);
    result = 31 * result + (ys != null ? Arrays.hashCode(ys) : 0);
    long temp;
    temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Polyline{" +
           "X=" + Arrays.toString(xs) + ", " +
           "Y=" + Arrays.toString(ys) + ", " +
           "LineWidth=" + lineWidth + ", " +
           "Color=" + ShaderSnippets.colorToString(color) +
           '}';
  }
}
