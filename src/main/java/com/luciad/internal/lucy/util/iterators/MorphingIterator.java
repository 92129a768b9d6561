/*
 * Applies the morphing function lazily, one element per next() call, so hasNext() and the element
 * count follow the source exactly.
 */
package com.luciad.internal.lucy.util.iterators;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.Iterator;

/**
 * Iterator wrapper that morphs all the source elements using a given morpher.
 */
public class MorphingIterator<S, T> implements Iterator<T> {

  private Iterator<S> source;
  private ILcdMorphingFunction<S, T> morpher;

  public MorphingIterator(Iterator<S> aSource, ILcdMorphingFunction<S, T> aMorpher) {
    source = aSource;
    morpher = aMorpher;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public T next() {
    // Each call consumes one source element; results are not cached, so the morpher runs once per
    // element.
    return morpher.morph(source.next());
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Remove not supported in filtered iterator");
  }
}
