package com.luciad.model;

import com.luciad.util.ForwardingListener;
import com.luciad.util.ListenerForwarder;

/**
 * Listener that forwards model produced events to its target, if a target is set.
 */
public class ModelProducedAdapter
    extends ListenerForwarder
    implements ModelProducedListener, ForwardingListener {

  @Override
  public void modelProduced(ModelProducedEvent aEvent) {
    // Events that arrive while no target is set are dropped.
    if (target != null) {
      forward(aEvent);
    }
  }
}
