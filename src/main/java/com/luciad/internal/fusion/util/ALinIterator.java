/*
 * Turns a pull function into an Iterator. Subclasses return elements one at a time from getNext,
 * with null marking the end, so null can never be an element. The first element is fetched lazily
 * on the first hasNext or next call. After that, each next returns the buffered value and fetches
 * its successor.
 */
package com.luciad.internal.fusion.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ALinIterator<T> implements Iterator<T> {
  private T nextValue;
  private boolean initialized;

  @Override
  public boolean hasNext() {
    ensureInitialized();
    return nextValue != null;
  }

  @Override
  public T next() {
    ensureInitialized();
    if (hasNext()) {
      T current = nextValue;
      nextValue = getNext();
      return current;
    }
    throw new NoSuchElementException();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the next value. Return {@code null} when there are no more
   * values available.
   *
   * @return The next value, or {@code null} if there are no more values available
   */
  protected abstract T getNext();

  private void ensureInitialized() {
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          nextValue = getNext();
          initialized = true;
        }
      }
    }
  }

}
