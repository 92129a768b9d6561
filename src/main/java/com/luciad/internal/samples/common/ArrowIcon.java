/*
 * Paints a filled triangle, pointing down and centred in a square of the given size, in a color
 * that can be changed between paints. Width and height both report that size, and clone gives a
 * copy with the same size and color.
 */
package com.luciad.internal.samples.common;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 * A square icon showing a downward pointing triangle, as drawn on the right of fields that open a
 * drop-down list.
 */
public class ArrowIcon implements ILcdIcon {

  private final int size;
  private Color color = Color.DARK_GRAY;

  /**
   * @param aSize the width and height of the icon, in pixels
   */
  public ArrowIcon(int aSize) {
    size = aSize;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public Color getColor() {
    return color;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Painting works on a copy of the graphics, so the antialiasing hint and the color never reach
    // the caller's graphics; the finally block disposes of the copy even when painting fails.
    Graphics2D g = (Graphics2D) aGraphics.create();
    try {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(color);
      // The triangle takes the middle half of the icon: as wide as half the size, half as high.
      int width = Math.max(2, size / 2);
      int height = Math.max(1, width / 2);
      // For size 16 the width is 8 and the height 4, so left is aX+4 and top is aY+6, giving the
      // points (aX+4, aY+6), (aX+12, aY+6) and (aX+8, aY+10). The minimums keep a visible triangle
      // for tiny sizes, e.g. size 3 gives width 2 and height 1.
      int left = aX + (size - width) / 2;
      int top = aY + (size - height) / 2;
      Polygon triangle = new Polygon();
      triangle.addPoint(left, top);
      triangle.addPoint(left + width, top);
      triangle.addPoint(left + width / 2, top + height);
      g.fillPolygon(triangle);
    } finally {
      g.dispose();
    }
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
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // A refused clone is rethrown as an unchecked exception, because clone here declares none.
      throw new IllegalStateException(e);
    }
  }
}
