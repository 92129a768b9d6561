package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.ILspLabelObstacleProvider;

import java.util.List;

/**
 * Simple forwarding listener class, for multiplexing a single master
 * within the label placement architecture.
 */
class ForwardingListener
  implements ILspLabelObstacleProvider {
  final ListenerHub owner;

  ForwardingListener(ListenerHub aOwner) {
    owner = aOwner;
  }

  @Override
  public void getLabelObstacles(ILspView aView, List<TLspLabelObstacle> aMasterLocations) {
    // This iterates the hub's live ArrayList, so listeners must not be added or removed from
    // inside onPlacement. Every listener receives the same location list.
    for (ILspLabelObstacleProvider listener : owner.listeners) {
      listener.getLabelObstacles(aView, aMasterLocations);
    }
  }
}
