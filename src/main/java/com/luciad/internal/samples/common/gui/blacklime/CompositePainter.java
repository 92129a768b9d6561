package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Runs several painters in array order on the same graphics and area, so later painters draw over
 * earlier ones; an empty array paints nothing.
 */
class CompositePainter implements Painter {
  private final Painter<JComponent>[] painters;

  @SafeVarargs
  public CompositePainter(Painter<JComponent>... painters) {
    // The varargs array is kept as passed, not copied.
    this.painters = painters;
  }

  public void paintAll(Graphics2D g, JComponent c, int width, int height) {
    for (Painter painter : painters)
      painter.paint(g, c, width, height);
  }

  public void paint(Graphics2D g, Object object, int width, int height) {
    paintAll(g, (JComponent) object, width, height);
  }
}
