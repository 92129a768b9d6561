package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Fills the area with the paint returned by getFillPaint, leaving a margin. Subclasses override
 * getFillPaint to choose the paint per component.
 */
public class FillPainter implements Painter {
  private final Color color;
  private final int inset;

  public FillPainter(Color color) {
    // Default margin of one pixel.
    this(color, 1);
  }

  public FillPainter(Color color, int inset) {
    this.color = color;
    this.inset = inset;
  }

  Paint getFillPaint(JComponent component) {
    return color;
  }

  public void paintFill(Graphics2D g, JComponent c, int width, int height) {
    Paint paint = getFillPaint(c);
    g.setPaint(paint);
    // Only the left and top margins equal inset. The right and bottom margins stay one pixel; e.g.
    // width 10 and inset 2 fill columns 2 through 8.
    g.fillRect(inset, inset, width - inset - 1, height - inset - 1);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintFill(g, (JComponent) object, width, height);
  }
}
