/*
 * Forwards status changes to the tracker. When the event source is a LayerSource, the tracker
 * refreshes that source's layer; events from other sources are ignored.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class LayerStatusListener implements StatusListener {
  final ActiveLayerTracker tracker;

  LayerStatusListener(ActiveLayerTracker aTracker) {
    tracker = aTracker;
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    Object source = aStatusEvent.getSource();
    if (source instanceof LayerSource) {
      LayerSource layerSource = (LayerSource)source;
      tracker.refreshLayer(layerSource.getLayer());
    }
  }
}
