/*
 * Lazily maps a source iterator: each next pulls one source element and passes it through the
 * owning iterable's transform, so the transform runs once per call and no result is kept.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;

/**
 * Iterator over the elements of a {@link TransformedIterable}: it walks the source iterable and
 * returns each element as transformed by that iterable. Removal goes to the source iterator.
 */
class TransformedIterator<F, T> implements Iterator<T> {
  private final TransformedIterable<F, T> iterable;
  private final Iterator<F> sourceIterator;

  TransformedIterator(TransformedIterable<F, T> aIterable) {
    iterable = aIterable;
    // The source iterator is taken once, here, so each instance walks the source from its start.
    sourceIterator = aIterable.source.iterator();
  }

  @Override
  public boolean hasNext() {
    return sourceIterator.hasNext();
  }

  @Override
  public T next() {
    return iterable.transform(sourceIterator.next());
  }

  @Override
  public void remove() {
    sourceIterator.remove();
  }
}
