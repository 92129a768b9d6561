package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.ILspLabelObstacleProvider;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class providing the ability to multiplex multiple listeners
 * to a placement master
 */
final class ListenerHub {

  final Collection<ILspLabelObstacleProvider> listeners = new ArrayList<ILspLabelObstacleProvider>();

  private final ILspLabelConflictChecker view;
  private final ForwardingListener listener;

  public ListenerHub(ILspLabelConflictChecker view) {
    // One forwarder serves the whole hub and reads the live listener list, so later additions and
    // removals apply without replacing it.
    this.listener = new ForwardingListener(this);
    this.view = view;
  }

  public ILspLabelConflictChecker getView() {
    return view;
  }

  /**
   * @return a forwarding listener, or null if no listener is installed
   */
  public ILspLabelObstacleProvider getListener() {
    // Returning null when no listener is registered lets the placement side skip callbacks
    // entirely.
    return listeners.size() == 0 ? null : listener;
  }

  public void addListener(ILspLabelObstacleProvider aListener) {
    listeners.add(aListener);
  }

  public void removeListener(ILspLabelObstacleProvider aListener) {
    listeners.remove(aListener);
  }
}
