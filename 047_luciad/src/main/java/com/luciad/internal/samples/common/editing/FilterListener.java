/*
 * Relays any member filter's state change to CompositeFilter's listeners by firing a new event
 * whose source is the composite.
 */
package com.luciad.internal.samples.common.editing;

import com.luciad.util.am;
import com.luciad.util.p;

class FilterListener implements p {

  final CompositeFilter owner;

  FilterListener(CompositeFilter owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(am aChangeEvent) {
    owner.notifier.b(new am(owner));
  }
}
