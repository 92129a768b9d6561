package com.luciad.internal.lucy.gui;

/**
 * A small listener on the individual layer statuses. Notifies the tracker when an important change has occurred.
 */
class LayerStatusListener2 implements com.luciad.util.Z {

  final LayerStatusTracker tracker;

  LayerStatusListener2(LayerStatusTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void statusChanged(com.luciad.util.bg aEvent) {
    Object source = aEvent.getSource();
    // Events from any other source are ignored.
    if (source instanceof LayerSource) {
      tracker.ci(((LayerSource) source).getLayer());
    }
  }
}
