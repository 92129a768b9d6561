/*
 * Composes two outlined symbols into one icon: a type-0 symbol of the full size as the outer
 * shape, and a type-6 symbol sized to fit within it and centered inside. Width and height come
 * from the outer symbol. Equality and hashing use only size, line width and color, the values from
 * which both parts are built.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * A circle with a cross inside.
 */
class CircleCrossIcon implements ILcdIcon {

  private final int size;
  private final int lineWidth;
  private final Color color;
  private final ILcdIcon innerCross;
  private final ILcdIcon outerCircle;

  public CircleCrossIcon(int aSize, int aLineWidth, Color aColor) {
    size = aSize;
    lineWidth = aLineWidth;
    color = aColor;
    // This is size / sqrt(2) rounded down, the side of a square whose diagonal equals size; size
    // 20 gives floor(14.14) = 14.
    int crossSize = (int) Math.floor(aSize*0.5*Math.sqrt(2));
    innerCross = new OutlinedSymbolIcon(6, crossSize, aColor, aLineWidth);
    outerCircle = new OutlinedSymbolIcon(0, aSize, aColor, aLineWidth);
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Both parts carry the same 2 * lineWidth padding, so it cancels out: size 20 gives dx = dy =
    // floor(0.5 * (20 - 14)) = 3.
    int dx = (int) Math.floor(0.5*(getIconWidth() - innerCross.getIconWidth()));
    int dy = (int) Math.floor(0.5*(getIconHeight()- innerCross.getIconHeight()));
    innerCross.paintIcon(c, g, x + dx, y + dy);
    // The outer symbol is painted after the inner one, so it lies on top wherever they overlap.
    outerCircle.paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return outerCircle.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return outerCircle.getIconHeight();
  }

  @Override
  public String toString() {
    return "TLspCircleCrossIcon{" +
           "Size=" + size +
           ", LineWidth=" + lineWidth +
           ", Color=" + color +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CircleCrossIcon)) {
      return false;
    }

    CircleCrossIcon that = (CircleCrossIcon) o;

    if (lineWidth != that.lineWidth) {
      return false;
    }
    if (size != that.size) {
      return false;
    }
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
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
