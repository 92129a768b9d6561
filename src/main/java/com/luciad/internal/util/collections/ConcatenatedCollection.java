/*
 * Presents several collections as one read-only sequence: iteration runs through each source in
 * order, and size adds up the sizes of the sources.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Implementation of Collection that concatenates a number of Iterables into a single collection.
 */
public class ConcatenatedCollection<T> extends AbstractCollection<T> {

  private final Iterable<Collection<T>> sources;

  private final ConcatenatedIterable<T> concatenated;

  public ConcatenatedCollection(Collection<T>... sources) {
    this(Arrays.asList(sources));
  }

  public ConcatenatedCollection(Iterable<Collection<T>> sources) {
    this.sources = sources;
    // The raw cast lets a collection of collections be passed where an iterable of iterables is
    // expected.
    this.concatenated = new ConcatenatedIterable<T>((Iterable) sources);
  }

  @Override
  public Iterator<T> iterator() {
    return concatenated.iterator();
  }

  /**
   * Recomputed on every call, so it reflects later changes to the sources; sources of sizes 2 and
   * 3 give 5, and duplicates are counted once per source.
   */
  @Override
  public int size() {
    int size = 0;
    for ( Collection<T> source : sources ) {
      size += source.size();
    }
    return size;
  }
}
