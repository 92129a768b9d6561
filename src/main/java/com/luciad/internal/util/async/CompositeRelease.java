/*
 * Closes a list of Releasables in reverse list order, so whatever was acquired first is released
 * last.
 */
package com.luciad.internal.util.async;

import com.luciad.util.lifecycle.Releasable;

import java.util.List;
import java.util.ListIterator;

class CompositeRelease implements Releasable {
  private final List<Releasable> releasers;

  CompositeRelease(List<Releasable> releasers) {
    this.releasers = releasers;
  }

  @Override
  public void close() {
    // Starting the iterator at size walks from the last element back to index zero; an empty list
    // closes nothing.
    ListIterator<Releasable> i = releasers.listIterator(releasers.size());
    while (i.hasPrevious()) {
      Releasable r = i.previous();
      r.close();
    }
  }
}
