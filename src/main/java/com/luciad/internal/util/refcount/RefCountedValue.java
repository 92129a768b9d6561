package com.luciad.internal.util.refcount;

/**
 * An {@link RefCounted} instance that exposes its data.
 */
public interface RefCountedValue<V> extends RefCounted {

  /**
   * Returns the data for this RefCountedValue.
   *
   * @return the data
   */
  V getValue();
}
