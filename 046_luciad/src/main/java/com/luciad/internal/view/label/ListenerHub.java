package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.labeling.LabelGroup;
import com.luciad.view.lightspeed.labeling.LabelPlacementCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class providing the ability to multiplex multiple listeners
 * to a placement master
 */
final class ListenerHub {

  final Collection<LabelPlacementCallback> listeners = new ArrayList<LabelPlacementCallback>();

  private final LabelGroup view;
  private final ForwardingListener listener;

  public ListenerHub(LabelGroup view) {
    // One forwarder serves the whole hub and reads the live listener list, so later additions and
    // removals apply without replacing it.
    this.listener = new ForwardingListener(this);
    this.view = view;
  }

  public LabelGroup getView() {
    return view;
  }

  /**
   * @return a forwarding listener, or null if no listener is installed
   */
  public LabelPlacementCallback getListener() {
    // Returning null when no listener is registered lets the placement side skip callbacks
    // entirely.
    return listeners.size() == 0 ? null : listener;
  }

  public void addListener(LabelPlacementCallback aListener) {
    listeners.add(aListener);
  }

  public void removeListener(LabelPlacementCallback aListener) {
    listeners.remove(aListener);
  }
}
