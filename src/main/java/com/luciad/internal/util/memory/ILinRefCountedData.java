package com.luciad.internal.util.memory;

/**
 * A reference counted holder of a value: the value may be used while a reference is held.
 *
 * @param <T> the type of the value
 */
public interface ILinRefCountedData<T> extends ILinReferenceCounted {

  /**
   * @return the value held
   */
  T getData();
}
