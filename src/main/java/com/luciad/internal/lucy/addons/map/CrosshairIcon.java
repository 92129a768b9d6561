package com.luciad.internal.lucy.addons.map;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;

/**
 * An ILcdIcon that draws a crosshair.
 */
public class CrosshairIcon implements ILcdIcon {

  /**
   * Half the side of the square icon. For example, width 10 gives a 20 x 20 icon.
   */
  private final double width;

  /**
   * Creates a CrosshairIcon with the given bounds.
   * @param width The bounds of the icon, this crosshair will be contained in a square w/ sides of = width*2 pixels.
   */
  public CrosshairIcon(double width) {
    this.width = width;
  }

  @Override
  public int getIconHeight() {
    // Truncates toward zero, so width 2.5 gives 5 and width 2.7 gives 5.
    return Double.valueOf(width * 2).intValue();
  }

  @Override
  public int getIconWidth() {
    return Double.valueOf(width * 2).intValue();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Each arm runs from an edge to 0.6 of width. With width 10 the arms cover 0 to 6 and 14 to
    // 20, leaving an 8 pixel gap at the centre.
    g.drawLine(x, (int) (y + width), (int) (x + width * 0.6), (int) (y + width));
    g.drawLine((int) (x + width * 2), (int) (y + width), (int) (x + width * 1.4), (int) (y + width));
    g.drawLine((int) (x + width), y, (int) (x + width), (int) (y + width * 0.6));
    g.drawLine((int) (x + width), (int) (y + width * 2), (int) (x + width), (int) (y + width * 1.4));
  }

  @Override
  public Object clone() {
    return new CrosshairIcon(width);
  }
}
