/*
 * Holds the stroke settings shared by styled patterns and turns them into Graphics2D strokes.
 * These are the fill flag, line color, width, dash flag, outline width and outline color.
 * applyStroke sets the line stroke and color, and applyOutlineStroke sets a wider stroke in the
 * outline color. Both change the passed graphics and return it. A positive outline width turns on
 * halo support, and dashed patterns report a length of at least 20.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Objects;

/**
 * Base class for styled patterns.
 *
 */
public abstract class PaintStyle extends LengthPattern {

  /**
   * The default scale used for styles.
   */
  public static final double DEFAULT_SCALE = 2;

  private final boolean filled;
  private final Color lineColor;
  private final double width;
  /**
   * Stores the constructor's outlineWidth argument, which the outline stroke adds to the line
   * width on each side.
   */
  private final double outlineOffset;
  private final Color outlineColor;
  private final boolean dashed;

  public PaintStyle(double length,
                    LengthUnit unit,
                    boolean filled,
                    Color lineColor,
                    double width,
                    boolean dashed,
                    double outlineWidth,
                    Color outlineColor) {
    super(length, unit);
    this.filled = filled;
    this.lineColor = lineColor;
    this.width = width;
    this.dashed = dashed;
    this.outlineOffset = outlineWidth;
    this.outlineColor = outlineColor;
  }

  public boolean isFilled() {
    return filled;
  }

  @Override
  public boolean supportsHalo() {
    return outlineOffset > 0;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public double getWidth() {
    return width;
  }

  protected int getJoinStyle() {
    return BasicStroke.JOIN_ROUND;
  }

  /**
   * Applies the current stroke.
   *
   * @param g the graphics to which to apply the stroke
   * @return the given graphics
   */
  protected Graphics2D applyStroke(Graphics2D g) {
    int cap = BasicStroke.CAP_BUTT;
    // Round caps are used only when a halo is supported, that is when the outline width is
    // positive; otherwise lines end flat.
    if (supportsHalo()) {
      cap = BasicStroke.CAP_ROUND;
    }
    if (isDashed()) {
      // The dash lengths scale with the width: 11 widths on and 4 off, so width 2 gives 22 on and
      // 8 off. 10f is the miter limit and 0 the dash phase.
      BasicStroke stroke = new BasicStroke((float) width,
                                           cap,
                                           getJoinStyle(),
                                           10f,
                                           new float[]{(float) (width * 11), (float) (width * 4)},
                                           0);
      g.setStroke(stroke);
    } else {
      g.setStroke(new BasicStroke((float) width, cap, getJoinStyle()));
    }
    g.setColor(lineColor);
    return g;
  }

  protected double getOutlineWidth() {
    return outlineOffset;
  }

  /**
   * Applies the current outline stroke.
   *
   * @param g the graphics to which to apply the stroke
   * @return the given graphics
   */
  protected Graphics2D applyOutlineStroke(Graphics2D g) {
    if (isDashed()) {
      // The outline width is the line width plus the outline width on both sides, so width 2 and
      // outline 1 give 4. It always uses round caps and the same dash lengths and phase as the
      // line.
      BasicStroke stroke = new BasicStroke((float) (width + outlineOffset * 2),
                                           BasicStroke.CAP_ROUND,
                                           getJoinStyle(),
                                           10f,
                                           new float[]{(float) (width * 11), (float) (width * 4)},
                                           0);
      g.setStroke(stroke);
    } else {
      g.setStroke(new BasicStroke((float) (width + outlineOffset * 2), BasicStroke.CAP_ROUND, getJoinStyle()));
    }
    g.setColor(outlineColor);
    return g;
  }

  public boolean isDashed() {
    return dashed;
  }

  @Override
  public double scaledLength(double mapScale) {
    double scaledLength = super.scaledLength(mapScale);
    // The floor applies to the result of super.scaledLength, so a dashed pattern scaled to 12
    // still reports 20; non-dashed patterns keep any length.
    if (dashed && scaledLength < 20) {
      // dashed patterns are at least 20 long
      return 20;
    } else {
      return scaledLength;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    PaintStyle that = (PaintStyle) o;

    if (filled != that.filled) return false;
    if (!Objects.equals(lineColor, that.lineColor))
      return false;
    if (Double.compare(that.width, width) != 0) return false;
    if (Double.compare(that.outlineOffset, outlineOffset) != 0) return false;
    if (!Objects.equals(outlineColor, that.outlineColor))
      return false;
    return dashed == that.dashed;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (filled ? 1 : 0);
    result = 31 * result + (lineColor != null ? lineColor.hashCode() : 0);
    result = 31 * result + Double.hashCode(width);
    result = 31 * result + Double.hashCode(outlineOffset);
    result = 31 * result + (outlineColor != null ? outlineColor.hashCode() : 0);
    result = 31 * result + (dashed ? 1 : 0);
    return result;
  }
}
