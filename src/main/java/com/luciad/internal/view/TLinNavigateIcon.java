package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 32x32 navigation icon: a circle with four tick marks, drawn as a light outline with a dark inside.
 */
public class TLinNavigateIcon implements ILcdIcon {
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2d = (Graphics2D) g;

    // 16 is the middle of the 32x32 icon that getIconWidth and getIconHeight report.
    int center = 16;
    int inset = 3;
    // inset + tickLength is 5 in both passes, so the outline and the inside ticks end at the same
    // inner point.
    int tickLength = 5 - inset;

    // The outline
    g2d.setColor(new Color(255, 255, 255, 64));
    g2d.setStroke(new BasicStroke(3.5f));
    // The 29-pixel oval at offset 1 spans pixels 1 to 30 and leaves room for the 3.5 stroke inside
    // the 32-pixel icon.
    g2d.drawOval(x + 1, y + 1, 29, 29);
    g2d.drawLine(x + inset + 1, y + center, x + inset + tickLength, y + center); // left horizontal line
    g2d.drawLine(x + 32 - 2 - inset, y + center, x + 32 - 1 - inset - tickLength, y + center); // right horizontal line
    g2d.drawLine(x + center, y + inset + 1, x + center, y + inset + tickLength); // top vertical line
    g2d.drawLine(x + center, y + 32 - 2 - inset, x + center, y + 32 - 1 - inset - tickLength); // bottom vertical line

    inset = 2;
    // With inset 2 the inside ticks start at 2 and end at 5 (and 29 to 26 on the far side). The
    // outline ticks run from 4 to 5 and from 27 to 26.
    tickLength = 5 - inset;

    // The inside
    g2d.setColor(new Color(0, 0, 0, 128));
    g2d.setStroke(new BasicStroke(1.5f));
    g2d.drawOval(x + 1, y + 1, 29, 29);
    g2d.drawLine(x + inset, y + center, x + inset + tickLength, y + center); // left horizontal line
    g2d.drawLine(x + 32 - 1 - inset, y + center, x + 32 - 1 - inset - tickLength, y + center); // right horizontal line
    g2d.drawLine(x + center, y + inset, x + center, y + inset + tickLength); // top vertical line
    g2d.drawLine(x + center, y + 32 - 1 - inset, x + center, y + 32 - 1 - inset - tickLength); // bottom vertical line
  }

  @Override
  public int getIconWidth() {
    return 32;
  }

  @Override
  public int getIconHeight() {
    return 32;
  }

  @Override
  public Object clone() {
    try {
      // The icon has no fields, so the copy shares no state with the original.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
