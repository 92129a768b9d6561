package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Displays as a combination of two other icons.
 */
class CompositeIcon implements ILcdIcon {
  private final int ICON_SIZE = 16;

  /**
   * The triangle is offset 5 px both ways and ends at aX+15, inside the 16 px size.
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    ExtremeIcons.defaultIcon.paintIcon(aComponent, aGraphics, aX, aY);
    ExtremeIcons.triangleIcon.paintIcon(aComponent, aGraphics, aX + 10 / 2, aY + 10 / 2);
  }

  @Override
  public int getIconWidth() {
    return ICON_SIZE;
  }

  @Override
  public int getIconHeight() {
    return ICON_SIZE;
  }

  @Override
  public Object clone() {
    return this;
  }
}
