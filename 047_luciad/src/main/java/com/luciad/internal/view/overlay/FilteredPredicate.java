package com.luciad.internal.view.overlay;

import com.luciad.util.AcceptFilter;
import com.luciad.util.Applicable;

class FilteredPredicate implements Applicable {

  private final AcceptFilter filter;
  private final Applicable delegate;

  FilteredPredicate(AcceptFilter aFilter, Applicable aDelegate) {
    this.filter = aFilter;
    this.delegate = aDelegate;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (filter != null) {
      // Objects the filter rejects are skipped with true, so they neither count nor end the
      // traversal.
      return !filter.accept(aObject) || delegate.applyOn(aObject);
    } else {
      return delegate.applyOn(aObject);
    }
  }
}
