package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A Weak Reference that keeps an extra reference to the key that was used to obtain the referenced object in
 * the first place.
 */
class KeyedWeakReference<E, I> extends WeakReference<I> implements KeyedReference<E, I> {

  private final E key;

  public KeyedWeakReference(I referent, E key, ReferenceQueue<Object> queue) {
    super(referent, queue);
    this.key = key;
  }

  @Override
  public boolean equals(Object o) {
    // Equal to another KeyedWeakReference with an equal key, or to a bare key, so lookups can use
    // the key directly.
    Object other = o instanceof KeyedWeakReference ? ((KeyedWeakReference) o).key : o;
    // this == other only holds when o is not a KeyedWeakReference; the key must not be null.
    return this == other || key.equals(other);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public E getKey() {
    return key;
  }

  @Override
  public I getReferent() {
    return this.get();
  }

}
