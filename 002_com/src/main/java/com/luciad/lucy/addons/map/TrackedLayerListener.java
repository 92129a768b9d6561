/*
 * Layered listener that stops the tracker when an event with ID 5 names the exact layer being
 * tracked; events for other layers are ignored.
 */
package com.luciad.lucy.addons.map;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
*
* Stops tracking when the tracked layer reports event ID 5.
*/
class TrackedLayerListener implements ILcdLayeredListener {
  final ObjectTracker tracker;

  TrackedLayerListener(ObjectTracker inTracker) {
    tracker = inTracker;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent inEvent) {
    if (inEvent.getID() == 5 &&
          inEvent.getLayer() == tracker.layer) {
      tracker.stopTracking();
    }
  }
}
