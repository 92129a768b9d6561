package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;

/**
 * Interface for objects that create their own KeyedReference
 */
public interface KeyedReferenceFactory<I> {

  /**
   * Creates a KeyedReference for the given key
   *
   * @param key   the key
   * @param queue the queue objects to be added to once they are garbage collected
   * @return the created key reference
   */
  public <E> KeyedReference<E, I> wrap(E key, ReferenceQueue<Object> queue);

}
