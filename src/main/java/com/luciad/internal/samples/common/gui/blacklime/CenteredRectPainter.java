package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills a rectangle of fixed size, centered in whatever area paint is given.
 */
class CenteredRectPainter implements Painter {
  private final Color color;
  private final int width, height;

  public CenteredRectPainter(Color color, int width, int height) {
    this.color = color;
    this.width = width;
    this.height = height;
  }

  public void paintCentered(Graphics2D g, JComponent c, int w, int h) {
    g.setColor(color);
    // The fields set the rectangle size, while w and h are the area. Halves are rounded down
    // separately; e.g. w 11 and width 4 give x = 5 - 2 = 3.
    g.fillRect(w / 2 - width / 2, h / 2 - height / 2, width, height);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintCentered(g, (JComponent) object, width, height);
  }
}
