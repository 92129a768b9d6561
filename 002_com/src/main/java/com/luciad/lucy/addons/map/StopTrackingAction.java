/*
 * Action listener that ends tracking on its tracker each time it fires; stopTracking does nothing
 * when no model is tracked.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops the tracker when performed.
 */
class StopTrackingAction implements ActionListener {

  final ObjectTracker tracker;

  StopTrackingAction(ObjectTracker inTracker) {
    tracker = inTracker;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    tracker.stopTracking();
  }
}
