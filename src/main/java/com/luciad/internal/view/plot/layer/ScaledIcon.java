package com.luciad.internal.view.plot.layer;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * This icon is merely a scaled wrapper around another icon. The wrapped icon is painted scaled and centered, with some
 * padding when the scale is larger than one.
 */
class ScaledIcon implements ILcdIcon {
  private static final int UNIT_SCALE = 1;

  /**
   * The icon that will be resized by this icon.
   */
  private ILcdIcon icon;
  private final double scale;

  /**
   * Instantiates a new resized icon with the given scale, around the given icon.
   *
   * @param aIcon  The resized icon.
   * @param scale   the scale factor.
   */
  public ScaledIcon(ILcdIcon aIcon, double scale) {
    icon = aIcon;
    this.scale = scale;
  }

  @Override
  public void paintIcon(Component aC, Graphics aG, int aX, int aY) {
    Graphics2D g = (Graphics2D) aG;
    AffineTransform inputTransform = g.getTransform();
    // Centers the scaled icon in the padded size. Example: a 16 px icon at scale 2 gives width
    // ceil((16 + 2) * 2) = 36, scaled icon 32, offset 2.
    final double xOffset = aX + (getIconWidth() - getScaledIconWidth()) / 2.0;
    final double yOffset =  aY + (getIconHeight() - getScaledIconHeight()) / 2.0;
    g.translate(xOffset, yOffset);
    g.scale(scale, scale);
    // Painted at the origin because translate and scale already position it.
    icon.paintIcon(null, g, 0, 0);
    // Restores the caller's transform so later painting on this Graphics is not offset or scaled.
    g.setTransform(inputTransform);
  }

  @Override
  public int getIconWidth() {
    return (int) Math.ceil((icon.getIconWidth() + getPadding()) * scale);
  }

  @Override
  public int getIconHeight() {
    return (int) Math.ceil((icon.getIconHeight() + getPadding()) * scale);
  }

  private double getScaledIconHeight() {
    return icon.getIconHeight() * scale;
  }

  private double getScaledIconWidth() {
    return icon.getIconWidth() * scale;
  }

  private int getPadding() {
    // Two source pixels of padding, only for scales above 1. The padding is scaled with the icon.
    return scale > (double) UNIT_SCALE ? 2 * UNIT_SCALE : 0;
  }

  @Override
  public Object clone() {
    try {
      ScaledIcon clone = (ScaledIcon) super.clone();
      // The wrapped icon is cloned too, so a clone shares no icon with the original.
      clone.icon = (ILcdIcon) icon.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
