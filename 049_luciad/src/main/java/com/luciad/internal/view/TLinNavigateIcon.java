/*
 * Paints a fixed 32 by 32 pixel navigation symbol: a circle with four short tick marks at its
 * left, right, top and bottom. Each shape is drawn twice, first with a wide translucent white
 * stroke and then with a narrower half-transparent black stroke on top, which gives the dark lines
 * a light halo.
 */
package com.luciad.internal.view;

import com.luciad.gui.ILcdIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * This class represents a navigation icon: a circle with four tick marks.
 */
public class TLinNavigateIcon implements ILcdIcon {

  private static final int SIZE = 32;

  /**
   * Paints the icon.
   */
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Requires a Graphics2D; any other Graphics makes this cast throw ClassCastException. The
    // colour and stroke set below stay on the passed graphics after painting.
    Graphics2D g2d = (Graphics2D) aGraphics;

    int middle = 16;
    int offset, length;

    // first the white part
    offset = 3;
    // White ticks start 3 pixels in and are 2 long, e.g. the left one runs from aX+4 to aX+5 on
    // row aY+16. The black ticks below start 2 in and are 3 long, from aX+2 to aX+5, so both
    // layers end at the same inner point; on the right both end at aX+26.
    length = 5 - offset;
    g2d.setColor(new Color(255, 255, 255, 64));
    g2d.setStroke(new BasicStroke(3.5f));

    g2d.drawOval(aX + 1, aY + 1, 29, 29);
    g2d.drawLine(aX + offset + 1, aY + middle, aX + offset + length, aY + middle);
    g2d.drawLine(aX + 32 - 2 - offset, aY + middle, aX + 32 - 1 - offset - length, aY + middle);
    g2d.drawLine(aX + middle, aY + offset + 1, aX + middle, aY + offset + length);
    g2d.drawLine(aX + middle, aY + 32 - 2 - offset, aX + middle, aY + 32 - 1 - offset - length);

    // then the black part
    offset = 2;
    length = 5 - offset;
    g2d.setColor(new Color(0, 0, 0, 128));
    g2d.setStroke(new BasicStroke(1.5f));

    g2d.drawOval(aX + 1, aY + 1, 29, 29);
    g2d.drawLine(aX + offset, aY + middle, aX + offset + length, aY + middle);
    g2d.drawLine(aX + 32 - 1 - offset, aY + middle, aX + 32 - 1 - offset - length, aY + middle);
    g2d.drawLine(aX + middle, aY + offset, aX + middle, aY + offset + length);
    g2d.drawLine(aX + middle, aY + 32 - 1 - offset, aX + middle, aY + 32 - 1 - offset - length);
  }

  /**
   * Returns the width of the icon.
   */
  public int getIconWidth() {
    return SIZE;
  }

  /**
   * Returns the height of the icon.
   */
  public int getIconHeight() {
    return SIZE;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
