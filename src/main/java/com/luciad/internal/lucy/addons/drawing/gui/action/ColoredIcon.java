package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon that paints a delegate icon and, when a color is set, a colored bar over its bottom edge.
 */
class ColoredIcon implements ILcdIcon, Icon {

  private Color color = null;
  private ILcdIcon delegateIcon;

  public ColoredIcon(ILcdIcon aIcon) {
    delegateIcon = aIcon;
  }

  /**
   * Sets the color of this icon. The icon will be painted with a bar of
   * this color at the bottom. Null values are allowed and will result in
   * no bar being painted.
   *
   * @param color new color of the icon
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Gets the color of this icon. The icon will be painted with a bar of
   * this color at the bottom. Null values are allowed and will result in
   * no bar being painted.
   *
   * @return The color of the icon.
   */
  public Color getColor() {
    return color;
  }

  @Override
  public Object clone() {
    try {
      ColoredIcon clone = (ColoredIcon) super.clone();
      // The delegate is cloned as well, so the clone and the original never share an icon
      // instance.
      clone.delegateIcon = (ILcdIcon) delegateIcon.clone();

      // clone color if needed
      clone.color = (color == null) ?
                    null :
                    new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());

      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is rethrown unchecked, so clone declares none.
      throw new RuntimeException(e);
    }
  }

  public int getIconHeight() {
    return delegateIcon.getIconHeight();
  }

  public int getIconWidth() {
    return delegateIcon.getIconWidth();
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int x, int y) {
    delegateIcon.paintIcon(aComponent, aGraphics, x, y);
    if (color != null) {
      Graphics2D g2d = (Graphics2D) aGraphics;
      g2d.setPaint(color);
      // The bar is 3 pixels high and as wide as the delegate, drawn over it. For a 16x16 icon at
      // (x, y) it covers rows y+13 to y+15.
      g2d.fillRect(x, y + delegateIcon.getIconHeight() - 3, delegateIcon.getIconWidth(), 3);
    }
  }
}
