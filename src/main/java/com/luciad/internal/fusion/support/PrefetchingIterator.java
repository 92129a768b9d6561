package com.luciad.internal.fusion.support;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base class to efficiently implement Iterator that
 * does computations to get the next item.
 */
public abstract class PrefetchingIterator<T> implements Iterator<T> {

  private T nextValue;
  private volatile boolean prefetched = false;

  @Override
  public boolean hasNext() {
    prefetch();
    return nextValue != null;
  }

  @Override
  public T next() {
    prefetch();
    if (hasNext()) {
      T returnableValue = nextValue;
      nextValue = computeNext();
      return returnableValue;
    }
    throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Implementations should override this method to
   * implement next value generation. Returning null
   * ends the iteration.
   */
  protected abstract T computeNext();

  /**
   * Computes the first value once. Throws
   * any runtime exceptions received while doing
   * so.
   */
  private void prefetch() {
    if (!prefetched) {
      synchronized (this) {
        if (!prefetched) {
          nextValue = computeNext();
          prefetched = true;
        }
      }
    }
  }
}
