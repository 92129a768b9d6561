package com.luciad.internal.util.memory;

/**
 * An object whose resources are shared by reference counting: each owner retains it once and
 * releases it once when done; the resources are freed when the last reference is released.
 */
public interface ILinReferenceCounted {

  /**
   * Adds a reference. Throws an IllegalStateException when the object was already released.
   */
  void retain();

  /**
   * Drops a reference; the last release frees the resources.
   *
   * @param aContext optional context handed on to the code that frees the resources, may be null
   */
  void release(Object aContext);

  /**
   * Adds a reference if the object is not released yet.
   *
   * @return false if the object was already released
   */
  boolean tryRetain();

  /**
   * @return the number of references held now
   */
  int getReferenceCount();
}
