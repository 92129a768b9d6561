package com.luciad.internal.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * This class represents an icon that is rotated by a specific amount of degrees.
 */
public class RotatedS52Icon implements ILcdIcon {

  private final ILcdIcon icon;
  private final double fRotation;

  /**
   * Creates a new rotated icon with a specific angle for rotation.
   * The rotation center is the center of the width and the height.
   *
   * @param aIcon a regular icon.
   * @param aRotation the angle in degrees
   */
  public RotatedS52Icon(ILcdIcon aIcon, double aRotation) {
    icon = aIcon;
    fRotation = aRotation;
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public double getRotation() {
    return fRotation;
  }

  public int getIconHeight() {
    // The icon is drawn in a square box whose side is the larger dimension plus 2. For example, a
    // 20x10 icon gives a 22x22 box.
    return Math.max(icon.getIconHeight(), icon.getIconWidth()) + 2;
  }

  public int getIconWidth() {
    return getIconHeight();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();

    // The Graphics passed in must be a Graphics2D.
    Graphics2D g2d = (Graphics2D) g;
    g2d.translate(x, y);
    // Rotate
    if (fRotation != 0) {
      // Moves to the centre of the box, rotates about that point, then shifts back by half the
      // icon's own size so that the icon's centre sits on the pivot.
      g2d.translate(getIconWidth() / 2, getIconHeight() / 2);
      g2d.rotate(Math.toRadians(fRotation));
      g2d.translate(-iconWidth / 2, -iconHeight / 2);
    }

    // Draw the Icon
    icon.paintIcon(c, g2d, 0, 0);

    // Rotate back
    if (fRotation != 0) {
      // Undoes the three steps above in reverse order, so the caller's Graphics is left with its
      // original transform.
      g2d.translate(iconWidth / 2, iconHeight / 2);
      g2d.rotate(-Math.toRadians(fRotation));
      g2d.translate(-getIconWidth() / 2, -getIconHeight() / 2);
    }

    g2d.translate(-x, -y);
  }

  public Object clone() {
    return new RotatedS52Icon((ILcdIcon) icon.clone(), fRotation);
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RotatedS52Icon that = (RotatedS52Icon) o;

    if (Double.compare(that.fRotation, fRotation) != 0) return false;
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    long temp;
    result = (icon != null ? icon.hashCode() : 0);
    temp = Double.doubleToLongBits(fRotation);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public String toString() {
    // The rotation is printed cut to whole degrees.
    return "TLcdRotatedIcon[" + (int) fRotation + "\u00b0 " + icon + "]";
  }
}
