/*
 * Wraps an icon and paints it rotated by a fixed number of degrees about the centre of a square
 * box, then undoes each transform step on the caller's graphics.
 */
package com.luciad.internal.format.s52;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class RotatedIcon implements ILcdIcon {

  private final ILcdIcon icon;
  private final double rotationDegrees;

  public RotatedIcon(ILcdIcon aIcon, double aRotationDegrees) {
    icon = aIcon;
    rotationDegrees = aRotationDegrees;
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public double getRotation() {
    return rotationDegrees;
  }

  public int getIconHeight() {
    // A square large enough for the longer side plus 2 pixels: a 30 by 10 icon reports 32 by 32.
    return Math.max(icon.getIconHeight(), icon.getIconWidth()) + 2;
  }

  public int getIconWidth() {
    return getIconHeight();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int w = icon.getIconWidth();
    int h = icon.getIconHeight();

    Graphics2D g2 = (Graphics2D) g;
    g2.translate(x, y);
    // With a rotation, the wrapped icon is centred on the box centre before rotating; at exactly 0
    // it is drawn at the top-left corner without centring.
    if (rotationDegrees != 0.0) {
      g2.translate(getIconWidth() / 2, getIconHeight() / 2);
      g2.rotate(Math.toRadians(rotationDegrees));
      g2.translate(-w / 2, -h / 2);
    }
    icon.paintIcon(c, g2, 0, 0);

    // The inverse steps run in reverse order so the caller's transform ends where it started.
    if (rotationDegrees != 0.0) {
      g2.translate(w / 2, h / 2);
      g2.rotate(-Math.toRadians(rotationDegrees));
      g2.translate(-getIconWidth() / 2, -getIconHeight() / 2);
    }
    g2.translate(-x, -y);
  }

  @Override
  public Object clone() {
    // Clones the wrapped icon too, so the copy shares no icon with the original.
    return new RotatedIcon((ILcdIcon) icon.clone(), rotationDegrees);
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RotatedIcon that = (RotatedIcon) o;

    if (Double.compare(that.rotationDegrees, rotationDegrees) != 0) return false;
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    long temp;
    result = (icon != null ? icon.hashCode() : 0);
    temp = Double.doubleToLongBits(rotationDegrees);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  public String toString() {
    return "TLcdRotatedIcon[" + (int) rotationDegrees + "° " + icon + "]";
  }


}
