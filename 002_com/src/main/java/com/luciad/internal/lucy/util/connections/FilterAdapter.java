/*
 * Forwards each object to the dialog's filter, reached through the owning search task, and returns
 * true whatever the filter decided.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.util.ILcdFunction;

class FilterAdapter implements ILcdFunction {

  final SearchTask owner;

  FilterAdapter(SearchTask owner) {
    this.owner = owner;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    // The filter's own boolean result is discarded, so every object is reported as accepted.
    owner.owner.filter.applyOn(o);
    return true;
  }
}
