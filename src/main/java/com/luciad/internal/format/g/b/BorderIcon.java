/*
 * Paints a frame of fBorderWidth nested one-pixel rectangles in one colour, inside a box two
 * pixels wider and taller than the wrapped icon; the wrapped icon only supplies that size and is
 * never drawn.
 */
package com.luciad.internal.format.g.b;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints only a border sized from the wrapped icon, not the wrapped icon itself.
 */
public class BorderIcon implements com.luciad.gui.ILcdIcon {

  private com.luciad.gui.ILcdIcon fIcon;
  private Color fBorderColor;
  private int fBorderWidth;

  public BorderIcon(com.luciad.gui.ILcdIcon icon, Color borderColor, int borderWidth) {
    this.fIcon = icon;
    this.fBorderColor = borderColor;
    this.fBorderWidth = borderWidth;
  }

  /**
   * Example: a 16x16 wrapped icon with border width 2 gives an 18x18 box, so pass 0 draws at x+0.5
   * with width 17 and pass 1 at x+1.5 with width 15. The Graphics must be a Graphics2D, or the
   * cast throws.
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(fBorderColor);
    // Each pass insets by one pixel; the 0.5 offset centres the stroke on pixels.
    for (int i = 0; i < fBorderWidth; i++) {
      ((Graphics2D) g).draw(new Rectangle2D.Double(x+ i + 0.5, y+i + 0.5, getIconWidth() - 1 - i * 2, getIconHeight() - 1 - i * 2));
    }
  }

  @Override
  public int getIconWidth() {
    // Adds one pixel per side, whatever the border width.
    return fIcon.getIconWidth() + 2;
  }

  @Override
  public int getIconHeight() {
    return fIcon.getIconHeight() + 2;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + getClass());
    }
  }
}
