/*
 * Relays every change event from a filter added to a CompositeFilter as a new change event fired
 * by that composite.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.util.am;

/**
 * Forwards filter change events.
 */
class FilterChangeForwarder implements com.luciad.util.p {

  final CompositeFilter owner;

  FilterChangeForwarder(CompositeFilter aOwner) {
    owner = aOwner;
  }

  public void stateChanged(am e) {
    owner.fireChangeEvent();
  }
}
