/*
 * Implements ILcdIcon to draw a small downward-pointing filled triangle, vertically centred in an
 * icon whose height is size and whose width is two thirds of it, rounded down. The fill uses an
 * explicit color if one is set, otherwise the theme's icon color, and the caller's paint is
 * restored afterwards.
 */
package com.luciad.internal.samples.common;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

public class TriangleIcon implements ILcdIcon {
  private final int size;
  private final int notch;
  private final int width;
  private Color color;

  /*
   * Downward-pointing triangle, drawn directly at the given size. Without a color set, the theme's icon color is used.
   */
  public TriangleIcon(int size) {
    this.size = size;
    // Integer division: a size of 12 gives a notch of 4 and a width of 8, while a size of 2 gives
    // 0 and nothing visible.
    this.notch = size / 3;
    this.width = notch * 2;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public int getIconHeight() {
    return size;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Centres the triangle vertically: with size 12 and notch 4, top is y + 4, and the tip reaches
    // y + 8.
    int top = y + (size - notch) / 2;
    Graphics2D g2 = (Graphics2D) g;
    // The caller's paint is saved here and restored after filling, so the Graphics object is left
    // as it was received.
    Paint paint = g2.getPaint();
    if (color == null) {
      g2.setColor(Theme.getIconColor());
    } else {
      g2.setPaint(color);
    }
    GeneralPath triangle = new GeneralPath();
    // The three points are the top-left corner, the tip at half the width and one notch down, and
    // the top-right corner.
    triangle.moveTo(x, top);
    triangle.lineTo(x + notch, top + notch);
    triangle.lineTo(x + width, top);
    triangle.closePath();
    g2.fill(triangle);
    g2.setPaint(paint);
  }

  @Override
  public Object clone() {
    try {
      // A CloneNotSupportedException is rethrown as an unchecked RuntimeException.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
