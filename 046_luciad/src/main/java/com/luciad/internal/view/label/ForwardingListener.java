package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.LabelLocation;
import com.luciad.view.lightspeed.labeling.LabelPlacementCallback;

import java.util.List;

/**
 * Simple forwarding listener class, for multiplexing a single master
 * within the label placement architecture.
 */
class ForwardingListener
  implements LabelPlacementCallback {
  final ListenerHub owner;

  ForwardingListener(ListenerHub aOwner) {
    owner = aOwner;
  }

  @Override
  public void onPlacement(ILspView aView, List<LabelLocation> aMasterLocations) {
    // This iterates the hub's live ArrayList, so listeners must not be added or removed from
    // inside onPlacement. Every listener receives the same location list.
    for (LabelPlacementCallback listener : owner.listeners) {
      listener.onPlacement(aView, aMasterLocations);
    }
  }
}
