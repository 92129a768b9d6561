/*
 * Visitor for model traversals that adds every visited object accepted by the filter (or every
 * object when the filter is null) to a caller-owned set, stopping once the watched thread is
 * interrupted.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.util.ILcdFilter;
import com.luciad.util.ObjectFunction;

import java.util.Set;

class HitCollector implements ObjectFunction {

  final Thread thread;
  final ILcdFilter filter;
  final Set hits;

  HitCollector(Thread aThread, ILcdFilter aFilter, Set aHits) {
    this.thread = aThread;
    this.filter = aFilter;
    this.hits = aHits;
  }

  @Override
  public boolean applyOn(Object aDomainObject) throws IllegalArgumentException {
    //stop the model traversal when the thread is interrupted
    if (thread.isInterrupted()) return false;
    if (filter == null || filter.accept(aDomainObject)) {
      hits.add(aDomainObject);
    }
    // Returning true lets the traversal continue to the next object.
    return true;
  }
}
