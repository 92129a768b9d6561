/*
 * Adapts an iterator by passing each element it yields through an ILcdMorphingFunction, so callers
 * see converted values of a different type.
 */
package com.luciad.internal.lucy.util.iterator;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.Iterator;

/**
 * An iterator that morphs every object of another iterator.
 */
public class MorphingIterator<S, T> implements Iterator<T> {

  private Iterator<S> delegate;
  private ILcdMorphingFunction<S, T> morpher;

  public MorphingIterator(Iterator<S> aIterator, ILcdMorphingFunction<S, T> aMorpher) {
    this.delegate = aIterator;
    this.morpher = aMorpher;
  }

  @Override
  public boolean hasNext() {
    return delegate.hasNext();
  }

  @Override
  public T next() {
    // Each call consumes exactly one delegate element and morphs it lazily, so hasNext and
    // exhaustion behave as the delegate's do.
    return morpher.morph(delegate.next());
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Remove not supported in filtered iterator");
  }

}
