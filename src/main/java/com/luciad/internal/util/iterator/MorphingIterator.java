package com.luciad.internal.util.iterator;

import com.luciad.util.enumeration.Transformer;

import java.util.Iterator;

/**
 * Wraps an iterator as an iterator of another type, morphing the
 * elements using the specified transformer.
 */
public class MorphingIterator<T1, T2> implements java.util.Iterator<T2> {

  private final java.util.Iterator<T1> source;
  private final Transformer<T1, T2> morpher;

  public MorphingIterator(Iterator<T1> aLegacyIterator, Transformer<T1, T2> aMorpher) {
    source = aLegacyIterator;
    morpher = aMorpher;
  }

  public boolean hasNext() {
    return source.hasNext();
  }

  public T2 next() {
    // The transformer runs lazily, once per next() call, and its result is not cached.
    return morpher.morph(source.next());
  }

  public void remove() {
    // Removes the source element behind the last morphed value.
    source.remove();
  }
}
