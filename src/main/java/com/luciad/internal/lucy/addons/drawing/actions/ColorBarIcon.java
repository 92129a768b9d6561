/*
 * Paints a base icon and, when a colour is set, a 3-pixel colour bar over the base icon's bottom
 * rows; the size matches the base icon, so the bar is drawn over the icon rather than below it.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * An icon that displays a color-bar underneath a base icon.
 */
class ColorBarIcon implements ILcdIcon, Icon {

  private ILcdIcon icon;
  /**
   * Null means no bar is drawn.
   */
  private Color color = null;

  public ColorBarIcon(ILcdIcon icon) {
    this.icon = icon;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  @Override
  public Object clone() {
    try {
      ColorBarIcon cln = (ColorBarIcon) super.clone();
      cln.icon = (ILcdIcon) icon.clone();
      // The clone gets its own copy of the base icon and a new Color with the same components,
      // alpha included.
      cln.color = (color == null) ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
      return cln;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    icon.paintIcon(c, g, x, y);
    if (color != null) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setPaint(color);
      // Example: a 16x16 base icon painted at (0,0) gets fillRect(0, 13, 16, 3), covering rows 13
      // to 15.
      g2d.fillRect(x, y + icon.getIconHeight() - 3, icon.getIconWidth(), 3);
    }
  }
}
