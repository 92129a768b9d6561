package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills an anti-aliased four-sided shape across the whole area in a fixed color. Its top edge runs
 * from a third of the width to the right end, and its bottom edge from the left end to two thirds.
 */
class TrapezoidPainter implements Painter {
  private final Color color;

  public TrapezoidPainter(Color color) {
    this.color = color;
  }

  public void paintTrapezoid(Graphics2D g, JComponent c, int w, int h) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(color);
    int width = w;
    // Integer division runs before the doubling; e.g. width 30 gives a top of 10 to 30 and a
    // bottom of 0 to 20, while width 10 puts the bottom right corner at 6.
    Polygon p = new Polygon(new int[]{width / 3, width, width / 3 * 2, 0}, new int[]{0, 0, h, h}, 4);
    g.fill(p);
  }

  public void paint(Graphics2D graphics2D, Object o, int i, int i1) {
    paintTrapezoid(graphics2D, (JComponent) o, i, i1);
  }
}
