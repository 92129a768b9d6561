/*
 * Paints a circle outline of diameter size with an exclamation mark centered inside, using the
 * configured color and stroke width. Anti-aliasing is on for both the shape and the text. Drawing
 * is shifted by the line width and the reported size grows by twice that width, so the stroke has
 * room on every side.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws an exclamation sign
 */
class ExclamationIcon implements ILcdIcon {

  private final int size;
  private final Color color;
  private final int lineWidth;

  public ExclamationIcon(int aSize, Color aColor, int aLineWidth) {
    size = aSize;
    color = aColor;
    lineWidth = aLineWidth;
  }

  @Override
  public void paintIcon(Component c, Graphics graphics, int x, int y) {
    Graphics2D g2d = (Graphics2D) graphics;
    AffineTransform oldTransform = g2d.getTransform();
    g2d.translate(lineWidth, lineWidth);
    g2d.setColor(color);
    g2d.setStroke(new BasicStroke(lineWidth));
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // An arc from 0 to 360 degrees is a full circle inscribed in the size-by-size square at (x,
    // y).
    graphics.drawArc(x, y, size, size, 0, 360);
    // The font size is two thirds of size; size 18 gives a 12-point font.
    graphics.setFont(graphics.getFont().deriveFont(2.0f * size / 3.0f));
    FontMetrics font_metrics = graphics.getFontMetrics();
    Rectangle2D rectangle = font_metrics.getStringBounds("!", graphics);
    // drawString takes the baseline, so y adds a quarter of the string-bounds height below the
    // circle's center to bring the glyph near the middle, and x subtracts half the glyph width.
    // With size 18 and a glyph 4 wide and 16 high, the mark is drawn at (x + 8, y + 14).
    graphics.drawString("!",
                        x + (int) (1.0 + size / 2.0 - rectangle.getWidth() / 2.0),
                        y + (int) (1.0 + size / 2.0 + rectangle.getHeight() / 4.0));
    g2d.setTransform(oldTransform);
  }

  @Override
  public int getIconWidth() {
    return size + 2 * lineWidth;
  }

  @Override
  public int getIconHeight() {
    return size + 2 * lineWidth;
  }

  @Override
  public String toString() {
    return "TLspExclamationIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ExclamationIcon)) return false;

    ExclamationIcon that = (ExclamationIcon) o;

    // color must not be null, as equals and hashCode call it directly.
    return lineWidth == that.lineWidth && size == that.size && color.equals(that.color);

  }

  @Override
  public int hashCode() {
    int result = size;
    result = 31 * result + color.hashCode();
    result = 31 * result + lineWidth;
    return result;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
