/*
 * Chains several iterables into one; each iterator call starts a fresh pass over them in their
 * given order.
 */
package com.luciad.internal.util.collections;

import java.util.Arrays;
import java.util.Iterator;

public class ConcatenatedIterable<T> implements Iterable<T> {

  public ConcatenatedIterable(Iterable<T>... iterables) {
    this(Arrays.asList(iterables));
  }

  public ConcatenatedIterable(Iterable<Iterable<T>> iterables) {
    this.iterables = iterables;
  }

  /**
   * Read directly by ConcatenatedIterator to walk the sources.
   */
  final Iterable<Iterable<T>> iterables;

  public Iterator<T> iterator() {
    return new ConcatenatedIterator<T>(this);
  }
}
