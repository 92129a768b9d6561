package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Draws a one-pixel rectangle outline inside the given insets. Without an inset argument the
 * insets are 0.
 */
class OutlinePainter implements Painter {
  private final Color color;
  private final Insets insets;

  public OutlinePainter(Color color) {
    this(color, 0);
  }

  public OutlinePainter(Color color, int inset) {
    this(color, new Insets(inset, inset, inset, inset));
  }

  public OutlinePainter(Color color, Insets insets) {
    this.color = color;
    this.insets = insets;
  }

  public void paintOutline(Graphics2D g, JComponent c, int width, int height) {
    g.setColor(color);
    // drawRect covers width + 1 pixels, so the -1 keeps the outline inside the area; e.g. width 10
    // with no insets uses columns 0 through 9.
    g.drawRect(insets.left, insets.top,
               width - insets.left - insets.right - 1,
               height - insets.top - insets.bottom - 1);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintOutline(g, (JComponent) object, width, height);
  }
}
