package com.luciad.gui.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 *  A mouse motion listener which stores the mouse position in the given point
 *  and repaints the owner.
 */
class PointTracker extends MouseMotionAdapter {
  public PointTracker( ColorMapSetting owner, Point point ) {
    super();
    this.owner = owner;
    this.point = point;
  }

  private Point point = null;
  final ColorMapSetting owner;

  /**
   * The caller's Point is updated in place in this listener's component coordinates, so the owner
   * reads the latest position when it repaints.
   */
  public void mouseMoved( MouseEvent e ) {
    point.setLocation( e.getX(), e.getY() );
    owner.repaint();
  }
}
