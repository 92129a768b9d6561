/*
 * Adds a fill flag and fill color to the stroke and halo styling inherited from PaintStyle.
 * Subclasses call paintShape with suppliers for their stroke and fill outlines, and it chooses
 * fill, stroke or halo drawing from the render pass and those flags. Equality and hash extend the
 * superclass versions with the fill flag and color.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Patterns that can be filled and stroked.
 */
public abstract class FillablePattern extends PaintStyle {

  private final boolean filled;
  private final Color fillColor;

  public FillablePattern(double aLength, LengthUnit aLengthUnit, boolean stroked,
                         Color aStrokeColor, double aStrokeWidth, boolean aClosed,
                         boolean aFilled, Color aFillColor, double aHaloWidth, Color aHaloColor) {
    super(aLength, aLengthUnit, stroked, aStrokeColor, aStrokeWidth, aClosed, aHaloWidth, aHaloColor);
    filled = aFilled;
    fillColor = aFillColor;

    // Rejects a pattern that would paint nothing in the regular pass. The check runs after the
    // superclass constructor has accepted the stroke arguments.
    if (!stroked && !aFilled) {
      throw new IllegalArgumentException("Pattern is not filled, nor stroked. Do you need a TLcdGapPattern?");
    }
  }

  public boolean isFilled() {
    return filled;
  }

  public Color getFillColor() {
    return fillColor;
  }

  protected void paintShape(Graphics2D aGraphics, RenderMode aRenderMode, Supplier<Shape> aStrokeShapeSupplier, Supplier<Shape> aFillShapeSupplier) {
    // In the halo pass, a pattern without halo support draws nothing at all.
    if (aRenderMode == RenderMode.HALO && !supportsHalo()) {
      return;
    }
    if (isFilled()) {
      if (supportsHalo() && aRenderMode == RenderMode.HALO) {
        // In the halo pass, the fill outline is drawn rather than filled, using the halo paint.
        withHaloPaint(aGraphics).draw(aFillShapeSupplier.get());
      } else {
        withFillPaint(aGraphics).fill(aFillShapeSupplier.get());
      }
    }
    if (isStroked()) {
      if (supportsHalo() && aRenderMode == RenderMode.HALO) {
        // When filled, the halo around the fill outline already serves as the halo, so the stroke
        // shape gets none. In the regular pass the fill is painted before the stroke, which keeps
        // the stroke on top.
        if (!isFilled()) {
          withHaloPaint(aGraphics).draw(aStrokeShapeSupplier.get());
        }
      } else {
        withStrokePaint(aGraphics).draw(aStrokeShapeSupplier.get());
      }
    }
  }

  /**
   * Sets the paint on the given graphics itself and returns it, so the fill color stays in effect
   * for later drawing on that graphics.
   */
  private Graphics2D withFillPaint(Graphics2D aGraphics) {
    aGraphics.setPaint(getFillColor());
    return aGraphics;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    FillablePattern that = (FillablePattern) o;

    if (filled != that.filled) return false;
    return Objects.equals(fillColor, that.fillColor);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (filled ? 1 : 0);
    result = 31 * result + (fillColor != null ? fillColor.hashCode() : 0);
    return result;
  }

}
