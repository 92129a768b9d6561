/*
 * Selection listener that recomputes which of the tracker's actions are enabled on each selection
 * change, since that depends on the currently selected object.
 */
package com.luciad.lucy.addons.map;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

/**
 * Updates the tracker's actions whenever the selection changes.
 */
class SelectionTrackerListener implements SelectionListener {

  final ObjectTracker tracker;

  SelectionTrackerListener(ObjectTracker inTracker) {
    tracker = inTracker;
  }

  @Override
  public void selectionChanged(SelectionChange inEvent) {
    tracker.updateActions();
  }
}
