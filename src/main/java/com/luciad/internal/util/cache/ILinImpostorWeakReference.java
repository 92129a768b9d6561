package com.luciad.internal.util.cache;

/**
 * A weak reference to an internal object that pretends
 * to be another (external) object.
 * @param <E> The external type.
 * @param <I> The internal type.
 */
public interface ILinImpostorWeakReference<E, I> {

  /**
   * Returns the referenced object (if it is still alive).
   * @return The referenced object (if it is still alive).
   */
  I getInternal();

  /**
   * Returns the supplied external object.
   * @return The external object.
   */
  E getExternal();

}
