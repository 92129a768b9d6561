/*
 * Paints a solid horizontal bar lineSize pixels thick, centred vertically in the icon and inset by
 * xMargin on both sides. It uses the given color, or the graphics' current paint when the color is
 * null.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Icon that paints a horizontal line of a given thickness, vertically centered.
 */
public class LineIcon implements ILcdIcon, Cloneable {
  private int lineSize;
  private int iconWidth;
  private int iconHeight;
  private Color color;
  private int xMargin = 0;

  public LineIcon(int aLineSize, int aIconWidth, int aIconHeight) {
    this(aLineSize, aIconWidth, aIconHeight, null);
  }

  public LineIcon(int aLineSize, int aIconWidth, int aIconHeight, Color aColor) {
    lineSize = aLineSize;
    iconWidth = aIconWidth;
    iconHeight = aIconHeight;
    color = aColor;
  }


  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    // Nothing is drawn when the line is thicker than the icon.
    if (iconHeight >= lineSize) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      if (color != null) {
        g2d.setPaint(color);
      }
      g2d.fillRect(x + xMargin, y + (iconHeight - lineSize) / 2, iconWidth - 2 * xMargin, lineSize);
    }
  }

  public void setXMargin(int aXMargin) {
    xMargin = aXMargin;
  }

  public int getIconWidth() {
    return iconWidth;
  }


  public int getIconHeight() {
    return iconHeight;
  }

  public Object clone() {
    try {
      LineIcon clone = (LineIcon) super.clone();
      clone.lineSize = lineSize;
      clone.iconHeight = iconHeight;
      clone.iconWidth = iconWidth;
      // The color is rebuilt with the same RGBA values; super.clone already copied every primitive
      // field, xMargin included.
      clone.color = color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
