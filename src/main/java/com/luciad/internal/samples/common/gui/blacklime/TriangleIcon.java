/*
 * Icon that fills a small triangle pointing right or down in the UIManager "text" color, with its
 * size fixed by getIconWidth and getIconHeight.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Small triangle icon that points either right or down.
 */
class TriangleIcon implements Icon {

  /**
   * Both shapes fit a 6-unit square: the right triangle's tip is at (6,3), the down triangle's at
   * (3,6).
   */
  private static final Polygon RIGHT_TRIANGLE = new Polygon(new int[]{0, 6, 0}, new int[]{0, 3, 6}, 3);
  private static final Polygon DOWN_TRIANGLE = new Polygon(new int[]{0, 6, 3}, new int[]{0, 0, 6}, 3);

  private final boolean pointRight;

  public TriangleIcon(boolean pointRight) {
    this.pointRight = pointRight;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The color is looked up again on each paint, so a change to the "text" default shows on the
    // next paint.
    g.setColor(UIManager.getColor("text"));
    g.translate(x, y);
    // The cast requires a Graphics2D. The color and hint stay changed on the caller's graphics;
    // only the translation is undone.
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.fill(pointRight ? RIGHT_TRIANGLE : DOWN_TRIANGLE);
    g.translate(-x, -y);
  }

  public int getIconWidth() {
    // The reported width of 18 leaves space to the right of the 6-unit triangle.
    return 18;
  }

  public int getIconHeight() {
    return 7;
  }
}
