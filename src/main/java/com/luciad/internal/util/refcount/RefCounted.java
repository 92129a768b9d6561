package com.luciad.internal.util.refcount;

/**
 * An interface describing the lifetime of a reference.
 */
public interface RefCounted {

  /**
   * Increments the reference count of this reference.
   */
  void retain();

  /**
   * Decrements the reference count of this reference.
   */
  void release(Object aOptionalData);

  /**
   * Returns true if the retain method can be called. Returns false if retaining is not
   * possible, because the object is already in the process of being released.
   *
   * @return whether it is possible to call the retain method
   */
  boolean tryRetain();

  /**
   * @return The current reference count
   */
  int getRefCount();
}
