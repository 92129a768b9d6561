/*
 * A list whose size is always zero and whose contains is always false; its listener registration
 * methods ignore their arguments, so no listener is ever held.
 */
package com.luciad.internal.util.collections;

import java.util.AbstractList;
import java.util.RandomAccess;

import com.luciad.util.collection.ILcdCollectionListener;
import com.luciad.util.collection.ILcdList;
import com.luciad.util.collection.ILcdListListener;

class EmptyList<E> extends AbstractList<E> implements ILcdList<E>, RandomAccess {
  public boolean contains(Object o) {
    return false;
  }

  /**
   * Since size is zero, no index is valid: get(0) throws with the message "Index: 0".
   */
  public E get(int index) {
    throw new IndexOutOfBoundsException("Index: " + index);
  }

  public int size() {
    return 0;
  }

  public void addListener(ILcdListListener<E> listener) {
    // no-op
  }

  public void removeListener(ILcdListListener<E> listener) {
    // no-op
  }

  public void addListener(ILcdCollectionListener<E> listener) {
    // no-op
  }

  public void removeListener(ILcdCollectionListener<E> listener) {
    // no-op
  }
}
