package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A CloseableEnumeration may hold underlying resources, which are made
 * available until all data has been read. In exceptional situations, the
 * owner of this enumeration may close the enumeration explicitly using
 * the {@link #close() close} method, in order to release any otherwise
 * dangling references as earlier as possible.
 * <p/>
 * Please note that the {@code AutoCloseable} is only supported since JDK-7.
 */
public interface CloseableEnumeration<E> extends AutoCloseable, Enumeration<E> {

  /**
   * Closes the enumeration immediately and releasing any active resources.
   * After this, no more elements will be returned from the enumeration.
   */
  public void close();

}
