package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills a vertical bar of fixed width at the left and top insets. The bar runs down to the bottom
 * inset, less one row.
 */
class LeftBarPainter implements Painter {
  private final Color color;
  private final int width;
  private final Insets insets;

  public LeftBarPainter(Color color, int width, Insets insets) {
    this.color = color;
    this.width = width;
    this.insets = insets;
  }

  public void paintSide(Graphics2D g, JComponent c, int width, int height) {
    g.setColor(color);
    // The field width sets the bar width, and paint's width argument is unused. For example,
    // height 20 with top and bottom insets 2 fills rows 2 through 16.
    g.fillRect(insets.left, insets.top,
               this.width,
               height - insets.top - insets.bottom - 1);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintSide(g, (JComponent) object, width, height);
  }
}
