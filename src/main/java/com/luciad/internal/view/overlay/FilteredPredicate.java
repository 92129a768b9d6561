/*
 * Wraps a function so that an object the filter rejects yields true without reaching the delegate,
 * an accepted one gets the delegate's answer, and a null filter passes every object to the
 * delegate.
 */
package com.luciad.internal.view.overlay;

import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

class FilteredPredicate implements ILcdFunction {

  private final ILcdFilter filter;
  private final ILcdFunction delegate;

  FilteredPredicate(ILcdFilter aFilter, ILcdFunction aDelegate) {
    this.filter = aFilter;
    this.delegate = aDelegate;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    if (filter != null) {
      return !filter.accept(aObject) || delegate.applyOn(aObject);
    } else {
      return delegate.applyOn(aObject);
    }
  }
}
