/*
 * Updates a CoordinateLabel's text as the mouse moves or drags, by feeding each event to the
 * label's tracker.
 */
package com.luciad.lucy.map;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CoordinateMotionListener extends MouseMotionAdapter {
  final CoordinateLabel owner;

  CoordinateMotionListener(CoordinateLabel owner) {
    this.owner = owner;
  }

  public void mouseDragged(MouseEvent e) {
    updateValue(e);
  }

  public void mouseMoved(MouseEvent e) {
    updateValue(e);
  }

  private void updateValue(MouseEvent e) {
    // The tracker must see the event before valueAsString reflects the new position.
    owner.tracker.mouseMoved(e);
    owner.setText(owner.tracker.valueAsString());
  }
}
