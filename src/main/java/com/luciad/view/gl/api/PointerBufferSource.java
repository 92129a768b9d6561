package com.luciad.view.gl.api;

/**
 * A buffer of native pointers (addresses or handles) as a GL or CL binding passes them to its native
 * entry points. It wraps the binding's own pointer buffer, of type {@code T}, which {@link #get()}
 * hands out.
 *
 * @param <T> the type of the binding's pointer buffer
 */
public interface PointerBufferSource<T> {

  /**
   * Puts the address at the current position and moves the position one further.
   *
   * @param aAddress the address
   * @return this buffer
   */
  PointerBufferSource<T> putAddress(long aAddress);

  /**
   * Sets the position at which the next address is put.
   *
   * @param aPosition the new position
   * @return this buffer
   */
  PointerBufferSource<T> setPosition(int aPosition);

  /**
   * @return the binding's pointer buffer that this buffer wraps
   */
  T get();
}
