/*
 * Draws a blue, downward-pointing triangle with a white outline, whose top edge lies on aY. The
 * vertex arrays are reused for every paint.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class TriangleIcon implements ILcdIcon {
  private final int ICON_SIZE = 10;

  private int[] xPoints;
  private int[] yPoints;

  TriangleIcon() {
    xPoints = new int[3];
    yPoints = new int[3];
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // The vertices use the literal 10, not ICON_SIZE. For example, aX=0, aY=0 gives (0,0), (5,10),
    // (10,0).
    int x = aX;
    int y = aY;
    xPoints[0] = x;
    xPoints[1] = x + 10 / 2;
    xPoints[2] = x + 10;
    yPoints[0] = y;
    yPoints[1] = y + 10;
    yPoints[2] = y;

    // The caller's colour is saved here and restored after drawing.
    Color c = aGraphics.getColor();
    aGraphics.setColor(Color.blue);
    aGraphics.fillPolygon(xPoints, yPoints, 3);
    aGraphics.setColor(Color.white);
    aGraphics.drawPolygon(xPoints, yPoints, 3);
    aGraphics.setColor(c);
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
    // The same instance is returned, so every clone shares the vertex arrays.
    return this;
  }
}
