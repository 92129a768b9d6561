package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Draws an anti-aliased tick shape made of two lines in a fixed color. The shape fits a 9-pixel
 * square centered in the area.
 */
class CrossPainter implements Painter {
  private final Color color;

  public CrossPainter(Color color) {
    this.color = color;
  }

  public void paintCross(Graphics2D g, JComponent c, int w, int h) {
    // The hint is set on the caller's graphics and is not restored afterward.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(color);
    final int size = 9;
    // With size 9 the lines run from (0,5) to (3,8) and from (3,8) to (8,0), shifted one pixel
    // right.
    int x = (w - size) / 2 + 1;
    int y = (h - size) / 2;
    g.translate(x, y);
    g.drawLine(0, size / 2 + 1, size / 3, size - 1);
    g.drawLine(size / 3, size - 1, size - 1, 0);
    g.translate(-x, -y);
  }

  public void paint(Graphics2D graphics2D, Object o, int i, int i1) {
    paintCross(graphics2D, (JComponent) o, i, i1);
  }
}
