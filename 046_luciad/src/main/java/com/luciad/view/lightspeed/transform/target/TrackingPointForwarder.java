package com.luciad.view.lightspeed.transform.target;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

/**
 * A simple class for internal use, to forward tracking point changes.
 */
class TrackingPointForwarder implements StateChangeListener {
  final TrackingPointHolder owner;

  TrackingPointForwarder(TrackingPointHolder aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    // The cast holds because TrackingPointHolder registers this forwarder only on TrackingPoint
    // instances.
    TrackingPoint src = (TrackingPoint) aEvent.getSource();
    owner.onTrackingPointChanged(src);
  }
}
