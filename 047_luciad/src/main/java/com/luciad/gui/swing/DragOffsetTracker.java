package com.luciad.gui.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * A mouse motion listener which stores the mouse position, offset by the location of the
 * given panel, in the given point and repaints the owner.
 */
class DragOffsetTracker extends MouseMotionAdapter {
  private Point point;
  private ColorMapStripPanel source;
  final ColorMapSetting owner;

  public DragOffsetTracker( ColorMapSetting owner, ColorMapStripPanel p, Point point ) {
    super();
    this.owner = owner;
    this.point = point;
    this.source = p;
  }

  /**
   * Only plain moves update the point; moves with a mouse button held down are not handled here.
   */
  public void mouseMoved( MouseEvent e ) {
    // Adds the panel's location to convert from panel coordinates to the coordinates of the
    // panel's parent. The caller's Point is updated in place.
    point.setLocation( source.getLocation().getX() + e.getX(), source.getLocation().getY() + e.getY() );
    owner.repaint();
  }
}
