/*
 * Builds a rectangle outline as a closed five-point Polyline and keeps the inputs so that
 * equality, hashing, scaling and text output can work from them. The constructor calls
 * buildOutline before the fields are set, because the wrapped stroke must be handed to the
 * StrokeWrapper constructor; after that the stored fields are read only by scale, equals, hashCode
 * and toString. Scaling builds a fresh Rectangle2, and so a fresh outline, while decorate wraps
 * the whole rectangle in a HaloStroke.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.ShaderSnippets;

import java.awt.Color;

/**
 * A <code>ALspComplexStroke</code> that draws the outline of a rectangle of given
 * coordinates, color and line width as a polyline.
 */
class Rectangle2 extends StrokeWrapper {

  /**
   * Y values of the bottom and top edges; every point of the outline takes one of these two.
   */
  private final double minHeight;
  private final double maxHeight;
  /**
   * The x extent of the outline is width, unless width is exactly 0 and altWidth is not, in which
   * case altWidth is used and the edges are built as relative lengths.
   */
  private final double width;
  private final double altWidth;
  private final double lineWidth;
  private final Color lineColor;
  private final ILcdIcon icon;
  /**
   * Halo width handed to Polyline as its haloScale; Polyline applies it only when it is above zero
   * and haloColor is not null.
   */
  private final double offset;
  private final Color haloColor;

  /**
   * Creates a rectangle stroke without halo.
   *
   * @param minHeight The minimum Y of the rectangle.
   * @param maxHeight The maximum Y of the rectangle.
   * @param lineWidth The line width of the rectangle edges.
   * @param lineColor The color of the rectangle edges.
   * @param icon The icon passed on to the edges, may be <code>null</code>.
   */
  Rectangle2(double width, double altWidth, double minHeight, double maxHeight, double lineWidth, Color lineColor, ILcdIcon icon) {
    // With a zero halo width, a null halo color and Polyline's scale fixed at 1.0 by buildOutline,
    // the outline is wrapped without any scale step.
    this(width, altWidth, minHeight, maxHeight, lineWidth, lineColor, icon, 0.0, null);
  }

  private Rectangle2(double width, double altWidth, double minHeight, double maxHeight, double lineWidth, Color lineColor, ILcdIcon icon, double offset, Color haloColor) {
    super(buildOutline(width, altWidth, minHeight, maxHeight, lineWidth, lineColor, icon, offset, haloColor));
    this.minHeight = minHeight;
    this.maxHeight = maxHeight;
    this.width = width;
    this.altWidth = altWidth;
    this.lineWidth = lineWidth;
    this.lineColor = lineColor;
    this.icon = icon;
    this.offset = offset;
    this.haloColor = haloColor;
  }

  /**
   * Walks the outline as left edge down, bottom edge, right edge up, then top edge back to the
   * start: width 10, minHeight -2 and maxHeight 3 give (0,3), (0,-2), (10,-2), (10,3), (0,3).
   * Polyline turns each pair into one segment padded with gaps to the full x range 0..10, so the
   * two vertical edges have length 0 and get a gap of 10 on one side.
   */
  private static ALspComplexStroke buildOutline(double width, double altWidth, double minHeight, double maxHeight, double lineWidth, Color lineColor, ILcdIcon icon, double offset, Color haloColor) {

    boolean useAlt = false;
    double[] xs;
    double[] ys;
    // Exact comparison with 0: this case sets useAlt, which Polyline receives as its closed flag
    // and uses to pick relativeLength and relativeGap over length and gap. If both widths are 0,
    // every x is 0 and every segment has zero length.
    if (width == 0 && altWidth != 0) {
      useAlt = true;
      xs = new double[]{
              0,
              0,
              altWidth,
              altWidth,
              0
      };
    } else {
      xs = new double[]{
              0,
              0,
              width,
              width,
              0
      };
    }
    ys = new double[]{
            maxHeight,
            minHeight,
            minHeight,
            maxHeight,
            maxHeight
    };
    // hscale stays 1.0 here because scale has already folded its factor into the coordinates and
    // line width.
    return new Polyline(xs, ys, useAlt, lineWidth, lineColor, icon, 1.0, offset, haloColor);
  }

  @Override
  protected ALspComplexStroke decorate(double scale, double haloWidth, Color haloColor) {
    // Wraps the rectangle as it is instead of rebuilding the outline, as scale does.
    return new HaloStroke(this, scale, haloWidth, haloColor);
  }

  @Override
  ALspComplexStroke scale(double hscale, double haloScale, Color haloColor) {
    // Multiplies width, both heights, line width and halo width by hscale, while altWidth, colors
    // and icon pass on unchanged. Example: width 10, lineWidth 2, haloScale 1.5 and hscale 2 give
    // width 20, lineWidth 4 and a halo width of 3.
    return new Rectangle2(
            width * hscale,
            altWidth,
            minHeight * hscale,
            maxHeight * hscale,
            lineWidth * hscale,
            lineColor,
            icon,
            haloScale * hscale,
            haloColor);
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

    Rectangle2 that = (Rectangle2) o;

    // After super.equals, every stored field is compared, doubles with Double.compare, so NaN
    // equals NaN and 0.0 differs from -0.0.
    if (Double.compare(that.offset, offset) != 0) {
      return false;
    }
    if (Double.compare(that.width, width) != 0) {
      return false;
    }
    if (Double.compare(that.altWidth, altWidth) != 0) {
      return false;
    }
    if (Double.compare(that.lineWidth, lineWidth) != 0) {
      return false;
    }
    // Icons are compared by reference, matching the identityHashCode used for them in hashCode.
    if (icon != that.icon) {
      return false;
    }
    if (Double.compare(that.maxHeight, maxHeight) != 0) {
      return false;
    }
    if (Double.compare(that.minHeight, minHeight) != 0) {
      return false;
    }
    if (haloColor != null ? !haloColor.equals(that.haloColor) : that.haloColor != null) {
      return false;
    }
    if (lineColor != null ? !lineColor.equals(that.lineColor) : that.lineColor != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each double is folded as the xor of the high and low 32 bits of doubleToLongBits, which
    // agrees with the Double.compare checks in equals.
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(minHeight);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(maxHeight);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(width);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(altWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (haloColor != null ? haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Reports width and altWidth through lengthDescription, but leaves out the halo width and halo
    // color.
    return "Rectangle{" +
           ShaderSnippets.lengthDescription(width, altWidth) + ", " +
           "MinHeight=" + minHeight + ", " +
           "MaxHeight=" + maxHeight + ", " +
           "LineWidth=" + lineWidth + ", " +
           "LineColor=" + ShaderSnippets.colorToString(lineColor) +
           '}';
  }
}
