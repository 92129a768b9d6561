package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills an anti-aliased circle, centered in the area, with a fixed color and diameter. A diameter
 * of -1 means the smaller area dimension.
 */
class OvalPainter implements Painter {
  private final Color color;
  private final int size;

  public OvalPainter(Color color) {
    this(color, -1);
  }

  public OvalPainter(Color color, int size) {
    this.color = color;
    this.size = size;
  }

  public void paintOval(Graphics2D g, JComponent c, int width, int height) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int size = this.size;
    if (size == -1)
      size = Math.min(width, height);
    g.setColor(color);
    // The diameter is drawn as size - 1; e.g. a 16x10 area with automatic size gives an oval at
    // (3, 0) of 9x9.
    g.fillOval((width - size) / 2, (height - size) / 2, size - 1, size - 1);
  }

  public void paint(Graphics2D graphics2D, Object o, int i, int i1) {
    paintOval(graphics2D, (JComponent) o, i, i1);
  }
}
