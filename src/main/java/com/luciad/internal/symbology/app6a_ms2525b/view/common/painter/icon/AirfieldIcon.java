/*
 * Paints a two-line symbol into a square of side size: a rising diagonal and a horizontal line,
 * both with the configured stroke width and color. Anti-aliasing is switched on for the drawing
 * and the previous setting is put back afterwards. Equality and hashing cover size, line width and
 * color, so equal icons paint identically.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The airfield icon as found in mil standard 2525
 */
class AirfieldIcon implements ILcdIcon {

  private final int size;
  private final int lineWidth;
  private final Color color;

  public AirfieldIcon(int aSize, int aLineWidth, Color aColor) {
    size = aSize;
    lineWidth = aLineWidth;
    color = aColor;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Object previous = TLinGXYPainterUtil.setAntiAliasing(g, true);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setStroke(new BasicStroke(lineWidth));
    g2d.setColor(color);

    // With size 16, half is 8 and quart is 4, so the diagonal runs from (x, y+12) to (x+15, y+4)
    // and the horizontal line sits at y+8. Using size - 1 keeps the right end inside the reported
    // width.
    int half = size / 2;
    int quart = size / 4;
    g2d.drawLine(x, y + half + quart, x + size - 1, y + quart);
    g2d.drawLine(x, y + half, x + size - 1, y + half);

    TLinGXYPainterUtil.unSetAntiAliasing(g, previous);
  }

  @Override
  public int getIconWidth() {
    return size;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AirfieldIcon)) {
      return false;
    }

    AirfieldIcon that = (AirfieldIcon) o;

    if (lineWidth != that.lineWidth) {
      return false;
    }
    if (size != that.size) {
      return false;
    }
    // color must not be null, or equals and hashCode throw NullPointerException.
    if (!color.equals(that.color)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = size;
    result = 31 * result + lineWidth;
    result = 31 * result + color.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLspAirfieldIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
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
