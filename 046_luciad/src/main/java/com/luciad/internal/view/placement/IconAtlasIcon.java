/*
 * Presents an icon at a given scale with a little transparent padding, for repacking in
 * IconAtlas.split. Its width and height include the padding, painting clears that area and draws
 * the scaled icon inside it, and its anchor is the wrapped icon's anchor scaled, or else the
 * centre of the padded size.
 */
package com.luciad.internal.view.placement;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.gxy.graphics.GraphicsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Wraps an icon as it is added to an atlas: the icon is scaled and padded with transparent space.
 */
class IconAtlasIcon implements ILcdAnchoredIcon {
  private final com.luciad.gui.ILcdIcon icon;
  private final int padding;
  private final int width;
  private final int height;
  private final double scale;

  IconAtlasIcon(com.luciad.gui.ILcdIcon icon, double scale) {
    this.icon = icon;

    // Padding grows with scale: round((scale - 0.5) / 2) gives 0 at scale 1, 1 at scales 2 and 3
    // and 2 at scale 4, so a 32-pixel icon at scale 2 reports a width of 65.
    padding = (int) Math.round((scale - 0.5) / 2);
    this.width = (int) (icon.getIconWidth() * scale) + this.padding;
    this.height = (int) (icon.getIconHeight() * scale) + this.padding;
    this.scale = scale;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Only painted at the origin of its own sub-image, as IconAtlas does.
    assert x == 0;
    assert y == 0;
    Graphics2D g2 = (Graphics2D) g;
    // Half the padding on each side, rounded down, so a padding of 1 leaves its pixel only on the
    // right and bottom.
    g2.translate(padding / 2, padding / 2);
    g2.scale(scale, scale);
    g2.setBackground(new Color(0f, 0f, 0f, 0f));
    g2.clearRect(0, 0, width, height);

    if (width > 0 && height > 0) {
      GraphicsUtil.setupGraphics(g2, com.luciad.internal.view.placement.IconStyleUtil.USE_ANTI_ALIASING);
      icon.paintIcon(null, g2, 0, 0);
    }

    // Disposes the caller's Graphics, so the caller must not use it after this call.
    g2.dispose();
  }

  @Override
  public int getIconWidth() {
    return width;
  }

  @Override
  public int getIconHeight() {
    return height;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void anchorPointSFCT(Point answer) {
    if (icon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) icon).anchorPointSFCT(answer);
      // Scaled into the wrapper's coordinates; the compound assignment truncates to int.
      answer.x *= this.scale;
      answer.y *= this.scale;
    } else {
      answer.setLocation(getIconWidth() / 2.0, getIconHeight() / 2.0);
    }
  }
}
