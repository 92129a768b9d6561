package com.luciad.gui;

import java.awt.Component;
import java.awt.Graphics;

/**
 * {@link Icon2} wrapper that offsets the location where the wrapped icon is drawn.
 */
public class OffsetIcon implements ILcdIcon {
  private final ILcdIcon icon;
  private final int dx;
  private final int dy;

  /**
   * Creates a new offset icon for the given icon.
   *
   * @param aIcon the icon that will be drawn
   * @param aDX   the x offset
   * @param aDY   the y offset
   */
  public OffsetIcon(ILcdIcon aIcon, int aDX, int aDY) {
    icon = aIcon;
    dx = aDX;
    dy = aDY;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Only drawing is shifted; the reported width and height are not enlarged by the offset.
    icon.paintIcon(aComponent, aGraphics, aX + dx, aY + dy);
  }

  @Override
  public int getIconWidth() {
    return icon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return icon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy that shares the wrapped icon. A class that is not cloneable ends in
      // InternalError.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
}
