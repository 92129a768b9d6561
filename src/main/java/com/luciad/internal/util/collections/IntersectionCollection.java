/*
 * Presents the elements that two collections share as a read-only collection computed on demand.
 * It iterates the smaller collection and tests each element against the larger one.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * Collection which implements the intersection of two collections.
 */
public class IntersectionCollection<E> extends AbstractCollection {

  public IntersectionCollection(Collection<E> c1, Collection<E> c2) {
    // Picking the smaller side keeps the walk short: with sizes 3 and 10, only 3 elements are
    // visited, each with one contains call on the larger collection.
    if (c1.size() <= c2.size()) {
      smaller = c1;
      larger = c2;
    } else {
      larger = c1;
      smaller = c2;
    }
  }

  final Collection<E> smaller;

  final Collection<E> larger;

  public boolean contains(Object o) {
    return smaller.contains(o) && larger.contains(o);
  }

  public Iterator<E> iterator() {
    return new IntersectionIterator<E>(this);
  }

  public boolean isEmpty() {
    // Stops at the first shared element instead of counting them all.
    return smaller.isEmpty() || !iterator().hasNext();  // this only iterates when necessary!
  }

  public int size() {
    // Each call counts by a full iteration, so it costs one contains call on the larger collection
    // per element of the smaller one.
    return smaller.isEmpty() ? 0 : countElements();
  }

  private int countElements() {
    int size = 0;
    for ( Object o : this ) {
      size++;
    }
    return size;
  }
}
