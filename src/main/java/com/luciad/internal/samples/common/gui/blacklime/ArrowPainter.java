/*
 * Paints a solid triangular arrow in a fixed color, centered in the painted area and pointing
 * NORTH, SOUTH, WEST or EAST. paint casts the object to JComponent and passes it to paintArrow,
 * which picks the arrow size and shifts it sideways by offsetX. drawArrow then fills the triangle
 * one line at a time and restores the translation and color afterward. Any other direction value
 * draws nothing.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;

class ArrowPainter implements Painter, SwingConstants {
  private final Color color;
  private int fDirection;
  private int offsetX;
  private int size;

  public ArrowPainter(Color color, int direction) {
    this(color, direction, 0);
  }

  public ArrowPainter(Color color, int direction, int offsetX) {
    this(color, direction, offsetX, -1);
  }

  public ArrowPainter(Color color, int direction, int offsetX, int size) {
    this.color = color;
    this.fDirection = direction;
    this.offsetX = offsetX;
    this.size = size;
  }

  public void paintArrow(Graphics2D g, JComponent c, int width, int height) {
    if (height < 5 || width < 5)
      return;
    // A stored size of -1 means the arrow is sized from the area, and the result is never below 2;
    // e.g. width 20 and height 14 give min(4, 5) = 4.
    int size = Math.max(this.size == -1 ? Math.min((height - 4) / 3, (width - 4) / 3) : this.size, 2);
    g.translate(offsetX, 0);
    drawArrow(g, (width - size) / 2, (height - size) / 2, size, fDirection);
    g.translate(-offsetX, 0);
  }

  private void drawArrow(Graphics g, int x, int y, int size, int direction) {
    Color oldColor = g.getColor();
    int cs = Math.max(size, 2);
    // cx is the arrow's tip column; for cs 4, cx is 1, so NORTH draws lines with half-widths 0 to
    // 3, widening downward from the tip.
    int cx = cs / 2 - 1;
    g.translate(x, y);
    g.setColor(color);
    switch (direction) {
      case NORTH:
        for (int i = 0; i < cs; i++)
          g.drawLine(cx - i, i, cx + i, i);
        break;
      case SOUTH:
        for (int i = 0, j = cs - 1; j >= 0; i++, j--)
          g.drawLine(cx - j, i, cx + j, i);
        break;
      case WEST:
        for (int i = 0; i < cs; i++)
          g.drawLine(i, cx - i, i, cx + i);
        break;
      case EAST:
        for (int i = 0, j = cs - 1; j >= 0; i++, j--)
          g.drawLine(i, cx - j, i, cx + j);
        break;
    }
    g.translate(-x, -y);
    g.setColor(oldColor);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintArrow(g, (JComponent) object, width, height);
  }
}
