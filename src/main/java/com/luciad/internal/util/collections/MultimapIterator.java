/*
 * Turns a NestedMapIterable into rows of Object arrays, keeping all of its cursor state
 * (entryIterator, currentIterator, pendingIterator, currentElement) in the parent object. While
 * pendingIterator is unset, each row is a single element taken from currentIterator. Once an entry
 * has been opened, each row is that entry's key followed by one key array from the entry's
 * ArrayKeyMap value. Only hasNext moves to a new entry, so hasNext must be called before each
 * next.
 */
package com.luciad.internal.util.collections;

import java.util.Iterator;
import java.util.Map;

import com.luciad.util.collection.ArrayKeyMap;

/**
 * An Iterator that allows easy "flattening" of a NestedMapIterable into an iterator over rows of Object arrays.
 */
class MultimapIterator implements Iterator<Object[]> {

  MultimapIterator(NestedMapIterable parent) {
    this.parent = parent;
  }

  final NestedMapIterable parent;

  public boolean hasNext() {
    // Once pendingIterator has been set, this branch is always taken; a used-up entry is replaced
    // by the next entry, and the method recurses to check it.
    if (parent.pendingIterator != null) {
      if (!parent.pendingIterator.hasNext()) {
        if (parent.entryIterator.hasNext()) {
          Map.Entry<Object, Object> entry = parent.entryIterator.next();
          parent.currentElement = entry.getKey();
          //noinspection unchecked
          parent.pendingIterator = ((ArrayKeyMap<Object, Object>) entry.getValue()).keyArrays().iterator();
          return hasNext();
        } else {
          return false;
        }
      } else {
        return true;
      }
    } else if (!parent.currentIterator.hasNext()) {
      if (parent.entryIterator.hasNext()) {
        Map.Entry<Object, Object> entry = parent.entryIterator.next();
        parent.currentElement = entry.getKey();
        //noinspection unchecked
        parent.pendingIterator = ((ArrayKeyMap<Object, Object>) entry.getValue()).keyArrays().iterator();
        return hasNext();
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  public Object[] nextRow() {
    if (parent.pendingIterator != null) {
      Object[] array = parent.pendingIterator.next();
      // Prepends the entry key: key k with key array [a, b] gives the row [k, a, b].
      Object[] objects = new Object[1 + array.length];
      objects[0] = parent.currentElement;
      System.arraycopy(array, 0, objects, 1, array.length);
      return objects;
    } else {
      Object next = parent.currentIterator.next();
      return new Object[]{next};
    }
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public Object[] next() {
    return nextRow();
  }
}
