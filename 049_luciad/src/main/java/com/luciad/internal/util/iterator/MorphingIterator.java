package com.luciad.internal.util.iterator;

import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.util.Iterator;

/**
 * <p>This class provides an iterator which wraps around an already existing iterator, by morphing each element
 * with the given morphing function.</p>
 * <p><code>remove()</code> operations are delegated to the wrapped iterator.</p>
 *
 * @param <T1> the type of the objects in the source space
 * @param <T2> the type of the objects in the destination space
 */
public class MorphingIterator<T1, T2> implements Iterator<T2> {

  private final Iterator<T1> sourceIterator;
  private final ILcdMorphingFunction<T1, T2> morphFunction;

  /**
   * Create a new morphing iterator wrapping a source iterator.
   *
   * @param aIterator        The iterator to represent.
   * @param aMorphingFunction The function that morphs the iterator.
   */
  public MorphingIterator(Iterator<T1> aIterator, ILcdMorphingFunction<T1, T2> aMorphingFunction) {
    sourceIterator = aIterator;
    morphFunction = aMorphingFunction;
  }

  /**
   * Returns <tt>true</tt> if the iteration has more elements.  (In other
   * words, returns <tt>true</tt> if {@link #next()} would return an element
   * rather than throwing an exception.)
   *
   * @return <tt>true</tt> if the iterator has more elements.
   */
  @Override
  public boolean hasNext() {
    // Mirrors the source exactly, because every source element is morphed and none is skipped.
    return sourceIterator.hasNext();
  }

  /**
   * Returns the next element in the iteration.
   *
   * @return the next element in the iteration.
   * @throws java.util.NoSuchElementException iteration has no more elements.
   */
  @Override
  public T2 next() {
    T1 next = sourceIterator.next();
    // Morphing is lazy and nothing is cached. The function runs once for each element handed out.
    return morphFunction.morph(next);
  }

  /**
   * Removes the last element that was returned by <tt>next</tt> from the underlying collection.
   *
   * @throws UnsupportedOperationException if the <tt>remove</tt>
   *                                       operation is not supported by the wrapped iterator.
   * @throws IllegalStateException         if the <tt>next</tt> method has not
   *                                       yet been called, or the <tt>remove</tt> method has already
   *                                       been called after the last call to the <tt>next</tt>
   *                                       method.
   */
  @Override
  public void remove() {
    // next() advances the source by exactly one element, so the source's last element is the one
    // whose morphed form was last returned.
    sourceIterator.remove();
  }


}
