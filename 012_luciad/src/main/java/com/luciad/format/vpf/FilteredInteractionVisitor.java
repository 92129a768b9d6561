/*
 * Wraps a visitor so that objects with filtered feature codes reach the delegate only after all
 * the others. applyOn forwards unfiltered objects at once and collects the rest. The caller runs
 * the traversal first and then calls flushDeferred, whose count is added to the traversal's. Once
 * the delegate has returned false, stopped makes flushDeferred skip the deferred objects.
 */
package com.luciad.format.vpf;

import java.util.HashSet;
import java.util.Set;

/**
 * Visitor that passes objects whose feature code is not filtered straight to the delegate, and
 * defers the other objects until {@link #flushDeferred()} is called.
 */
class FilteredInteractionVisitor implements com.luciad.util.J {
  private com.luciad.util.J delegate;
  private FeatureCodeFilter filter;
  private Set<VpfDataObject> deferred;
  private boolean stopped;

  final VpfCompositeModel owner;

  FilteredInteractionVisitor(VpfCompositeModel owner, FeatureCodeFilter aFilter, com.luciad.util.J aDelegate) {
    this.owner = owner;
    deferred = new HashSet<VpfDataObject>();
    filter = aFilter;
    delegate = aDelegate;
  }

  @Override
  public boolean applyOn(Object anObject) throws IllegalArgumentException {
    VpfDataObject obj = (VpfDataObject) anObject;
    // A null filter sends every object straight to the delegate.
    if (filter != null && filter.isFiltered(obj.getFeatureCode())) {
      deferred.add(obj);
    } else {
      stopped = !delegate.applyOn(obj);
    }
    return !stopped;
  }

  /**
   * Applies the delegate to the deferred objects, until it returns false.
   *
   * @return the number of deferred objects the delegate was applied on
   */
  public int flushDeferred() {
    if (stopped) {
      return 0;
    }
    int count = 0;
    for (VpfDataObject d : deferred) {
      // Counted before the call, so the object on which the delegate returns false is included;
      // stopping at the third deferred object gives 3.
      count++;
      if (!delegate.applyOn(d)) {
        break;
      }
    }
    return count;
  }
}
