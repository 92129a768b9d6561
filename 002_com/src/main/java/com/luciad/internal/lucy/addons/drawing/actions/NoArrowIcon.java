package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

class NoArrowIcon implements ILcdIcon {
  private final Color color;

  NoArrowIcon(Color aColor) {
    color = aColor;
  }

  @Override
  public void paintIcon(final Component c,
                        final Graphics aGraphics,
                        final int aX, final int aY) {
    // The colour must be set first, because paintLine uses the current colour.
    Graphics2D g = (Graphics2D) aGraphics;
    g.setColor(color);
    ArrowStyleAction.paintLine(g, aX, aY);
  }

  @Override
  public int getIconWidth() {
    // Must equal ArrowStyleAction's ICON_WIDTH and ICON_HEIGHT used for painting.
    return 50;
  }

  @Override
  public int getIconHeight() {
    return 8;
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the same Color.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
