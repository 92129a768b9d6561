/*
 * Draws a 24 by 24 pixel gray triangle with a black outline; TrackIconProvider uses it as the
 * fallback icon.
 */
package com.luciad.lucy.addons.pim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import com.luciad.gui.ILcdIcon;

/**
 *
 * Default triangle icon for the PIM.
 */
class TriangleIcon implements ILcdIcon, Cloneable, Icon {

  private static final int ICON_SIZE = 24;

  private int[] xPoints = new int[]{4, 12, 20};
  /**
   * The vertices (4,24), (12,0) and (20,24) put the apex at the top centre and a 16 pixel base
   * along the bottom edge.
   */
  private int[] yPoints = new int[]{24, 0, 24};

  @Override
  public void paintIcon(Component component, Graphics g, int x, int y) {

    // The points are relative to the icon, so the origin is moved to (x,y) and moved back
    // afterwards, which leaves the Graphics translation as it was.
    g.translate(x, y);
    g.setColor(Color.gray);
    g.fillPolygon(xPoints, yPoints, xPoints.length);
    g.setColor(Color.black);
    g.drawPolygon(xPoints, yPoints, xPoints.length);
    g.translate(-x, -y);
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
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }


}
