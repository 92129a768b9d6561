package com.luciad.internal.util.refcount;

/**
 * Interface representing an object that wants to perform an action after the last
 * reference of a RefCounted instance has been removed.
 *
 * @param <T> The type of RefCounted that this release handler wants to receive from
 */
public interface ReleaseHandler<T> {

  /**
   * This method gets called after the last reference of a RefCounted instance has been removed.
   *
   * @param aRefCounted  The RefCounted on which the last reference has been removed
   * @param aOptionalData Optional relevant data object, may be null
   */
  void accept(T aRefCounted, Object aOptionalData);

}
