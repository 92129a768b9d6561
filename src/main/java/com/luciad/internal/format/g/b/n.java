package com.luciad.internal.format.g.b;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints only a border sized from the wrapped icon, not the wrapped icon itself.
 */
public class n implements com.luciad.gui.ILcdIcon {

  private com.luciad.gui.ILcdIcon aTr;
  private Color ufh;
  private int fzY;

  public n(com.luciad.gui.ILcdIcon icon, Color borderColor, int borderWidth) {
    this.aTr = icon;
    this.ufh = borderColor;
    this.fzY = borderWidth;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(ufh);
    // Each pass insets by one pixel; the 0.5 offset centres the stroke on pixels.
    for (int i = 0; i < fzY; i++) {
      ((Graphics2D) g).draw(new Rectangle2D.Double(x+ i + 0.5, y+i + 0.5, getIconWidth() - 1 - i * 2, getIconHeight() - 1 - i * 2));
    }
  }

  @Override
  public int getIconWidth() {
    // Adds one pixel per side, whatever the border width.
    return aTr.getIconWidth() + 2;
  }

  @Override
  public int getIconHeight() {
    return aTr.getIconHeight() + 2;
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
