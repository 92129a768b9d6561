/*
 * A base for iterables whose elements come from source passed through transform. Each iterator
 * call builds a new TransformedIterator over this instance.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;

/**
 * Iterable which transforms elements from another iterable.
 * 
 */
public abstract class TransformedIterable<F, T> implements Iterable<T> {
  final Iterable<F> source;

  public TransformedIterable(Iterable<F> t) {
    this.source = t;
  }

  protected abstract T transform(F f);

  @Override
  public Iterator<T> iterator() {
    return new TransformedIterator(this);
  }
}
