package com.luciad.lucy.map.asynchronous;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Mouse motion listener of the edit panel that ignores all mouse motion events.
 *
 */
class MouseMotionRelay implements MouseMotionListener {

  /**
   * Kept for symmetry with the other helpers; neither callback below reads it.
   */
  AsynchronousEditPanel owner;

  MouseMotionRelay(AsynchronousEditPanel owner) {
    this.owner = owner;
  }

  /**
   * Both callbacks are empty, so drags and moves are handled as no-ops.
   */
  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }
}
