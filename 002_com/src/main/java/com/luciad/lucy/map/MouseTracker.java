package com.luciad.lucy.map;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * A mouse pointing devices tracker which keeps track of the last mouse point.
 * The MouseTracker needs to be attached to GXYViews. Whenever a new point is
 * registered, the cache is invalidated.
 */
class MouseTracker implements MouseMotionListener {

  /**
   * Null until the first mouse motion event; rebuildCache picks nothing while it is null.
   */
  private Point lastPoint;
  final AutoLayerSubsetManager manager;

  MouseTracker(AutoLayerSubsetManager aManager) {
    manager = aManager;
  }

  /**
   * Returns the last point set by a mouse pointing device.
   */
  public Point getLastPoint() {
    return lastPoint;
  }

  /**
   * Listen to mouse dragged events and keep track of the last point set by
   * a mouse pointing device. Implementation of MouseMotionListener's interface.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    // A drag moves the cursor as well, so it is tracked like a plain move. Each event only
    // invalidates; picking waits for the next read.
    lastPoint = e.getPoint();
    manager.invalidateCache();
  }

  /**
   * Listen to mouse moved events and keep track of the last point set by
   * a mouse pointing device. Implementation of MouseMotionListener's interface.
   */
  @Override
  public void mouseMoved(MouseEvent e) {
    lastPoint = e.getPoint();
    manager.invalidateCache();
  }
}
