package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Paints a horizontal bar of fixed thickness along the bottom edge of the area, kept inside the
 * given left, right and bottom insets.
 */
class BottomBarPainter implements Painter {
  private final Color color;
  private final int thickness;
  private final Insets insets;

  public BottomBarPainter(Color color, int thickness, Insets insets) {
    this.color = color;
    this.thickness = thickness;
    this.insets = insets;
  }

  public void paintBar(Graphics2D g, JComponent c, int width, int height) {
    g.setColor(color);
    // The bar's top row is height - thickness - 1 - insets.bottom; e.g. height 20, thickness 2 and
    // bottom inset 0 fill rows 17 and 18 and leave row 19 clear.
    g.fillRect(insets.left, height - thickness - 1 - insets.bottom,
               width - insets.left - insets.right - 1, thickness);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintBar(g, (JComponent) object, width, height);
  }
}
