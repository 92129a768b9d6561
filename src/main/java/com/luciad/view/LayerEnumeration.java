/*
 * Adapts an iterator over a LayerContainer's layers to Enumeration, as layers() returns it, with
 * each call passed straight to the iterator.
 */
package com.luciad.view;

import java.util.Enumeration;
import java.util.Iterator;

class LayerEnumeration implements Enumeration {
  final Iterator iterator;
  final LayerContainer tree;

  LayerEnumeration(LayerContainer tree, Iterator iterator) {
    this.tree = tree;
    this.iterator = iterator;
  }

  @Override
  public boolean hasMoreElements() {
    return iterator.hasNext();
  }

  @Override
  public Object nextElement() {
    // Past the end this throws NoSuchElementException, as Iterator.next does.
    return iterator.next();
  }
}
