/*
 * Holds small Painter implementations for JComponents: a filled background with an optional
 * vertical gradient, a one-pixel outline, a composite that runs painters in order, and a centered
 * triangular arrow. Each paints into the width and height it is given. The arrow painter restores
 * the translation and color it changes, so it can be stacked with other painters in a
 * CompositePainter.
 */
package com.luciad.internal.samples.common.gui.green;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;

class GreenPainters {

  /**
   * Paints a solid background.
   * It's possible to specify the inset of the filled area.
   * The second constructor also allows to specify a very simple two-point vertical gradient.
   */
  public static class GradientBackgroundPainter implements Painter<JComponent> {

    private final Color color;
    private final int inset;
    private final boolean gradient;

    public GradientBackgroundPainter(Color aColor) {
      // Defaults to a one-pixel inset with the gradient turned on.
      this(aColor, 1, true);
    }

    public GradientBackgroundPainter(final Color aColor, final int aInset, final boolean aGradient) {
      color = aColor;
      inset = aInset;
      gradient = aGradient;
    }

    @Override
    public void paint(Graphics2D g, JComponent component, int width, int height) {
      // init paint color to allow for a simple two-point gradient
      Paint paint = color;
      if (gradient) {
        // The gradient runs from 0.1 brighter at the top edge to 0.1 darker at the bottom edge,
        // and the base color's alpha is kept.
        paint = new GradientPaint(0f, 0f, GreenPalette.deriveColor(color, 0.1), 0f, height, GreenPalette.deriveColor(color, -0.1));
      }
      g.setPaint(paint);
      // With inset 1 and a width of 20, the fill spans x 1 to 18, leaving columns 0 and 19
      // unpainted.
      g.fillRect(inset, inset, width - inset - 1, height - inset - 1);
    }
  }

  /**
   * Paints a simple one pixel outline using a specified color.
   * If you need a double-lined border, see CompositePainter how you can nest painters.
   */
  static class BorderOutlinePainter implements Painter<JComponent> {

    private final Color color;
    private final Insets insets;

    public BorderOutlinePainter(Color aColor) {
      this(aColor, 0);
    }

    public BorderOutlinePainter(Color aColor, int aInset) {
      this(aColor, new Insets(aInset, aInset, aInset, aInset));
    }

    public BorderOutlinePainter(Color aColor, Insets aInsets) {
      color = aColor;
      insets = aInsets;
    }

    @Override
    public void paint(Graphics2D g, JComponent object, int width, int height) {
      g.setColor(color);
      // The minus one keeps the outline inside the bounds: with zero insets and width 10, the
      // rectangle covers x 0 through 9.
      g.drawRect(insets.left, insets.top, width - insets.left - insets.right - 1, height - insets.top - insets.bottom - 1);
    }
  }


  static class CompositePainter implements Painter<JComponent> {

    private final Painter<JComponent>[] painters;

    @SafeVarargs
    public CompositePainter(Painter<JComponent>... aPainters) {
      // The array is kept as given, not copied. An empty array paints nothing.
      painters = aPainters;
    }

    @Override
    public void paint(Graphics2D g, JComponent object, int width, int height) {
      // Painters run in array order, so later ones draw over earlier ones.
      for (Painter<JComponent> p : painters) {
        p.paint(g, object, width, height);
      }
    }
  }

  /**
   * Implements SwingConstants so NORTH, EAST, SOUTH and WEST can be used unqualified as direction
   * values.
   */
  static class ArrowPainter implements Painter<JComponent>, SwingConstants {

    private final Color color;
    private int fDirection;
    private int xOffset;

    public ArrowPainter(Color aColor, int aDirection) {
      this(aColor, aDirection, 0);
    }

    public ArrowPainter(final Color aColor, final int aDirection, final int aXOffSet) {
      color = aColor;
      fDirection = aDirection;
      xOffset = aXOffSet;
    }

    @Override
    public void paint(final Graphics2D g, final JComponent component, final int width, final int height) {
      // don't paint arrows if there's not enough space
      if (height < 5 || width < 5) return;

      // The arrow size is a third of the smaller dimension after a 4-pixel margin. For 20 by 14
      // this gives min(16/3, 10/3) = 3, placed at ((20-3)/2, (14-3)/2) = (8, 5).
      int size = Math.min((height - 4) / 3, (width - 4) / 3);
      // sanity check
      size = Math.max(size, 2);
      // xOffset shifts the arrow horizontally. The translate is undone afterwards, so later
      // painters see the original origin.
      g.translate(xOffset, 0);
      drawArrow(g, (width - size) /2, (height - size)/2, size, fDirection);
      g.translate(-xOffset, 0);
    }

    private void drawArrow(Graphics g, int x, int y, int size, int direction) {
      Color oldColor = g.getColor();
      size = Math.max(size, 2);
      // mid is the center line of each row or column. For size 3 it is 0, so the row at i = 2
      // spans from -2 to +2 around x.
      int mid = (size / 2) - 1;
      g.translate(x, y);
      g.setColor(color);
      int i, j;
      switch (direction) {
        // NORTH widens by one pixel on each side per row going down, which puts the tip at the
        // top.
        case NORTH:
          for (i = 0; i < size; i++)
            g.drawLine(mid - i, i, mid + i, i);
          break;
        case EAST:
          // EAST starts with the widest column at the left and narrows to the tip at the right.
          for (j = 0, i = size - 1; i >= 0; i--, j++)
            g.drawLine(j, mid - i, j, mid + i);
          break;
        // SOUTH starts with the widest row at the top and narrows to the tip at the bottom.
        case SOUTH:
          for (j = 0,i = size - 1; i >= 0; i--, j++)
            g.drawLine(mid - i, j, mid + i, j);
          break;
        case WEST:
          // WEST widens per column going right, which puts the tip at the left.
          for (i = 0; i < size; i++)
            g.drawLine(i, mid - i, i, mid + i);
          break;
        // Any other direction value draws nothing.
        default:
          break;
      }
      // Undoing the translation and color leaves the caller's Graphics state as it was.
      g.translate(-x, -y);
      g.setColor(oldColor);
    }
  }
}
