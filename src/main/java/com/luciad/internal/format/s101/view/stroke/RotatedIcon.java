/*
 * Wraps an icon so that it is painted turned by a fixed angle in radians. The wrapped icon's
 * anchor point, or its center when it has none, is placed on this icon's anchor at the painting
 * offset. paintIcon gets both offsets from getAnchorOffset. The reported size is the axis-aligned
 * box around the turned icon, and cloning also clones the wrapped icon.
 */
package com.luciad.internal.format.s101.view.stroke;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

public final class RotatedIcon implements ILcdAnchoredIcon, Cloneable {

  /**
   * Not final so that copy() can put a clone of the wrapped icon into the cloned wrapper.
   */
  private ILcdIcon icon;
  private final double angle;

  public RotatedIcon(ILcdIcon icon, double angle) {
    this.icon = icon;
    this.angle = angle;
  }

  @Override
  public void anchorPointSFCT(Point result) {
    result.setLocation(0, 0);
  }

  @Override
  public void paintIcon(Component component, Graphics graphics, int offsetX, int offsetY) {
    final Point rotationOffset = getAnchorOffset(this);
    final Point iconOffset = getAnchorOffset(icon);

    Graphics2D g2d = (Graphics2D) graphics;

    AffineTransform transform = g2d.getTransform();

    // This icon's anchor is (0, 0), so rotationOffset is about half its size; the origin, which is
    // the rotation center, ends up at about (offsetX, offsetY).
    g2d.translate(offsetX + getIconWidth() / 2 - rotationOffset.x,
                  offsetY + getIconHeight() / 2 - rotationOffset.y);
    g2d.rotate(angle);
    // For an icon without an anchor, iconOffset is (0, 0) and the icon's center lands on the
    // origin; for an anchored icon the offset cancels the half size, so its anchor lands there.
    icon.paintIcon(component, g2d,
                   -icon.getIconWidth() / 2 + iconOffset.x,
                   -icon.getIconHeight() / 2 + iconOffset.y);

    // Restores the caller's transform so that the translate and rotate do not affect later
    // painting with the same graphics.
    g2d.setTransform(transform);
  }

  private static Point getAnchorOffset(ILcdIcon icon) {
    Point result = new Point(0, 0);
    if (icon instanceof ILcdAnchoredIcon) {
      ILcdAnchoredIcon anchorPointIcon = (ILcdAnchoredIcon) icon;
      anchorPointIcon.anchorPointSFCT(result);
      double scale = ((double) icon.getIconWidth()) / anchorPointIcon.getIconWidth();
      result.setLocation(icon.getIconWidth() / 2.0 - result.x * scale,
                         icon.getIconHeight() / 2.0 - result.y * scale);
    }
    return result;
  }

  @Override
  public int getIconWidth() {
    // Width of the box around the rotated rectangle, truncated: a 20 by 10 icon at 45 degrees
    // gives (20 + 10) * 0.707 = 21.2, so 21.
    return (int) (icon.getIconWidth() * Math.abs(Math.cos(angle)) + icon.getIconHeight() * Math.abs(Math.sin(angle)));
  }

  @Override
  public int getIconHeight() {
    return (int) (icon.getIconHeight() * Math.abs(Math.cos(angle)) + icon.getIconWidth() * Math.abs(Math.sin(angle)));
  }

  public RotatedIcon copy() {
    try {
      RotatedIcon copy = (RotatedIcon) super.clone();
      copy.icon = this.icon != null ? (ILcdIcon) this.icon.clone() : null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone() {
    return copy();
  }
}
