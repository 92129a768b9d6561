/*
 * Chains the iterators of a list of iterables into one read-only iterator. Whenever the current
 * iterator is exhausted, advance opens the next iterable, so empty iterables are skipped and
 * hasNext stays false once the list is used up.
 */
package com.luciad.internal.earth.util;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An iterator that iterates over multiple collections.
 *
 * @param <E> the type of the collection's elements
 */
public class TLinCompositeIterator<E> implements Iterator<E>
{
  private final List<? extends Iterable<E>> collections;
  private int fIndex = -1;
  private Iterator<E> current;

  public TLinCompositeIterator( List<? extends Iterable<E>> aCollections )
  {
    this.collections = aCollections;
  }

  @Override
  public boolean hasNext()
  {
    advance();

    return current != null && current.hasNext();
  }

  @Override
  public E next()
  {
    if ( !hasNext() )
    {
      throw new NoSuchElementException();
    }

    return current.next();
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  private void advance()
  {
    while ( current == null || !current.hasNext() )
    {
      current = null;
      // fIndex starts at -1, so the first call opens index 0; for an empty list the loop returns
      // at once with current null.
      if ( fIndex + 1 < collections.size() )
      {
        current = collections.get( ++fIndex ).iterator();
      }
      else
      {
        return;
      }
    }
  }

}
