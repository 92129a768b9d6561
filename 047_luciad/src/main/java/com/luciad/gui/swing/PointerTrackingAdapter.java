package com.luciad.gui.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Tracks the mouse position over the strip panel and repaints it.
 */
class PointerTrackingAdapter extends MouseMotionAdapter {

  private Point point = null;
  final ColorMapStripPanel panel;

  public PointerTrackingAdapter(ColorMapStripPanel panel, Point point) {
    this.panel = panel;
    this.point = point;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // The point shared with the panel is changed in place rather than replaced, so the panel sees
    // the new position. The repaint redraws the hover outline.
    point.setLocation(e.getX(), e.getY());
    panel.repaint();
  }
}
