/*
 * An iterator over no elements, which S57SortedFileFinder returns when a name has no companion
 * files. It keeps the finder as its owner but does not read it itself.
 */
package com.luciad.format.s57;

import java.util.Iterator;

/**
 * An empty iterator.
 */
class S57EmptyIterator implements Iterator {

  final S57SortedFileFinder owner;

  S57EmptyIterator( S57SortedFileFinder aOwner ) {
    owner = aOwner;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  public String nextValue() {
    return null;
  }

  /**
   * @throws java.lang.UnsupportedOperationException
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    // Returns null from nextValue rather than throwing NoSuchElementException.
    return nextValue();
  }
}
