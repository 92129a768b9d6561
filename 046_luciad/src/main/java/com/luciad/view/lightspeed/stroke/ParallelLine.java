package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.complexstroke2.LayerSource;
import com.luciad.internal.view.complexstroke2.PaintContext;
import com.luciad.internal.view.complexstroke2.ShaderContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

import static com.luciad.internal.view.complexstroke2.ShaderSnippets.buildTextureStatements;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.colorToString;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.fpLiteral;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.indent;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.lengthDescription;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.offsetExpression;
import static com.luciad.internal.view.complexstroke2.ShaderSnippets.setIconTexturePaint;

/**
 * A <code>ALspComplexStroke</code> of a given color and line width <i>parallel</i> to the x axis.
 * The paint for the line can be optionally overridden with an icon. The line is
 * shifted by the given offset along its normal.
 */
class ParallelLine extends ALspComplexStroke {

  /**
   * Bounds and shader code are derived from these fields together, so all of them take part in
   * equals and hashCode.
   */
  private final double length;
  private final double rangeLimit;
  private final double lineWidth;
  private final double offset;
  private final Color color;
  private final IconHolder icon;
  private final double padding;
  private final Color outlineColor;

  /**
   * Creates a ParallelLine without padding and without outline.
   *
   * @param length The length of the line.
   * @param rangeLimit The range limit of this stroke.
   * @param lineWidth The width of the line.
   * @param offset The line's offset along the normal.
   * @param color The color of the line.
   * @param icon The icon with which to paint the line, <code>null</code> for using the given color.
   */
  ParallelLine(double length, double rangeLimit, double lineWidth, double offset, Color color, ILcdIcon icon) {
    this(length, rangeLimit, lineWidth, offset, color, icon, false, 0.0, null);
  }

  /**
   * Creates a ParallelLine with padding. The padding widens the bounds of the line on every side,
   * making room for an outline of the given outline color.
   *
   * @param length The length of the line.
   * @param rangeLimit The range limit of this stroke.
   * @param lineWidth The width of the line.
   * @param offset The line's offset along the normal.
   * @param color The color of the line.
   * @param icon The icon with which to paint the line, <code>null</code> for using the given color.
   * @param padding The padding around the line.
   * @param outlineColor The color of the outline, <code>null</code> for no outline.
   */
  private ParallelLine(double length, double rangeLimit, double lineWidth, double offset, Color color, ILcdIcon icon, boolean revertAngle, double padding, Color outlineColor) {
    this.length = length;
    this.rangeLimit = rangeLimit;
    this.lineWidth = lineWidth;
    this.offset = offset;
    this.color = color;
    // A null icon gives a null holder, and the line is then painted with the plain color. The
    // package-visible constructor always passes false for the angle flag.
    this.icon = icon != null ? new IconHolder(icon, revertAngle, true) : null;
    this.padding = padding;
    this.outlineColor = outlineColor;
  }

  @Override
  public double getExtentX(double minRange) {
    return length;
  }

  @Override
  double getExtentY(double minRange) {
    return rangeLimit;
  }

  @Override
  public double maxY(double minRange) {
    // The half-height is at least 1 so that hairlines still get bounds; negative padding counts as
    // 0. For example, offset 3, lineWidth 1 and padding 2 give 3 + 1 + 2 = 6.
    return offset + Math.max(1, lineWidth / 2.0) + Math.max(0.0, padding);
  }

  @Override
  double minY(double minRange) {
    // Mirrors maxY around the offset. For example, offset 3, lineWidth 6 and padding 0 give 3 - 3
    // = 0.
    return offset - Math.max(1, lineWidth / 2.0) - Math.max(0.0, padding);
  }

  @Override
  public boolean supportsFlip(boolean lineMode) {
    return true;
  }

  @Override
  double startPadding(double minRange) {
    // Negative so that the bounds start before x = 0 by the padding. Negative padding is clamped
    // to 0, the same as in the other bound methods.
    return -Math.max(0.0, padding);
  }

  @Override
  double endPadding(double minRange) {
    return Math.max(0.0, padding);
  }

  @Override
  boolean extendsStart() {
    return true;
  }

  @Override
  boolean extendsEnd() {
    return true;
  }

  @Override
  void draw(Graphics2D g) {
    setIconTexturePaint(g, icon == null ? null : icon.getIcon(), color);
    g.setStroke(new BasicStroke((float) lineWidth));
    Line2D.Double parallel = new Line2D.Double(0, offset, length, offset);
    g.draw(parallel);
  }

  @Override
  public boolean generateCode(List<String> shader, ShaderContext shaderContext, int indent, PaintContext paintContext, double minRange, double maxRange, double minX, double maxX, boolean lineMode, boolean overflowMinX, boolean anchorLeft, boolean fixedWidth, boolean regionMode, boolean fragmentStage) {

    String tabs = indent(indent);

    // comment for readability
    shader.add(tabs + "// Parallel line\n");

    // outline first, then the line itself within the length of the stroke
    if (outlineColor != null) {
      // Padding is added on both sides of the line. For example, lineWidth 2 and padding 1.5 give
      // an outline 5 wide. A result of 0 or less emits no outline.
      double outlineWidth = lineWidth + 2.0 * padding;
      if (outlineWidth > 0) {
        // The outline is not limited by rs, so it also covers the start and end padding. It takes
        // no icon and is emitted with the space-paint-only flag.
        emitSegment(outlineWidth, offset, outlineColor, null, shader, indent, shaderContext, paintContext, true);
      }
      // The line is limited to the half-open range 0 <= rs < length, so the outline shows around
      // its ends.
      shader.add(tabs + "if ( ( rs >= " + fpLiteral(0.0) + " ) && ( rs  < " + offsetExpression(length, rangeLimit) + " ) ) {\n");
      emitSegment(lineWidth, offset, color, icon, shader, indent + 1, shaderContext, paintContext, false);
      shader.add(tabs + "}\n");
    } else {
      // Without an outline the line is not limited by rs.
      emitSegment(lineWidth, offset, color, icon, shader, indent, shaderContext, paintContext, false);
    }

    return true;
  }

  /**
   * Emits a shader test for the half-open band offset - width/2 <= t < offset + width/2, and fills
   * it from the given source or color. For example, width 4 and offset 3 give 1 <= t < 5.
   */
  private static void emitSegment(double width, double offset, Color color, LayerSource source, List<String> shader, int indent, ShaderContext shaderContext, PaintContext paintContext, boolean spacePaintOnly) {
    String tabs = indent(indent);
    double hw = width / 2.0;
    // A zero offset emits the shorter test; both forms describe the same band.
    if (Math.abs(offset) > 0) {
      shader.add(tabs + "if ( ( t - " + fpLiteral(offset) + " >= -" + fpLiteral(hw) + " ) && ( t - " + fpLiteral(offset) + " < " + fpLiteral(hw) + " ) ) {\n");
    } else {
      shader.add(tabs + "if ( ( t >= -" + fpLiteral(hw) + " ) && ( t < " + fpLiteral(hw) + " ) ) {\n");
    }
    shader.addAll(buildTextureStatements(source, color, indent + 1, shaderContext, paintContext, spacePaintOnly));
    shader.add(tabs + "}\n");
  }

  @Override
  protected ALspComplexStroke decorate(double scale, double haloWidth, Color haloColor) {
    return new HaloStroke(this, scale, haloWidth, haloColor);
  }

  @Override
  ALspComplexStroke scale(double scale, double padding, Color haloColor) {
    // Length, width, offset and padding are multiplied by the scale; rangeLimit is not. The halo
    // color becomes the outline color. For example, scale 2, lineWidth 3 and padding 1 give width
    // 6, padding 2 and an outline 10 wide.
    return new ParallelLine(
            length * scale,
            rangeLimit,
            lineWidth * scale,
            offset * scale,
            color,
            icon == null ? null : icon.getIcon(),
            false,
            padding * scale,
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

    ParallelLine that = (ParallelLine) o;

    if (Double.compare(that.padding, padding) != 0) {
      return false;
    }
    if (Double.compare(that.length, length) != 0) {
      return false;
    }
    if (Double.compare(that.rangeLimit, rangeLimit) != 0) {
      return false;
    }
    if (Double.compare(that.lineWidth, lineWidth) != 0) {
      return false;
    }
    if (Double.compare(that.offset, offset) != 0) {
      return false;
    }
    if (color != null ? !color.equals(that.color) : that.color != null) {
      return false;
    }
    // Icons are compared by reference, which keeps this consistent with the identityHashCode used
    // in hashCode.
    if ((icon == null ? null : icon.getIcon()) != (that.icon == null ? null : that.icon.getIcon())) {
      return false;
    }
    if (outlineColor != null ? !outlineColor.equals(that.outlineColor) : that.outlineColor != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    int result;
    temp = Double.doubleToLongBits(length);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(rangeLimit);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (color != null ? color.hashCode() : 0);
    ILcdIcon myIcon = icon == null ? null : icon.getIcon();
    result = 31 * result + (myIcon != null ? System.identityHashCode(myIcon) : 0); // icons are compared by identity
    temp = Double.doubleToLongBits(padding);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (outlineColor != null ? outlineColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Padding and outline are not printed, so strokes that are not equal can print the same.
    return "ParallelLine{" +
           lengthDescription(length, rangeLimit) + ", " +
           "Offset=" + offset + ", " +
           "LineWidth=" + lineWidth + ", " +
           "Color=" + colorToString(color) +
           '}';
  }
}
