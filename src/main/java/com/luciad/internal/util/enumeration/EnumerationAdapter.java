/*
 * Presents a plain Enumeration as a CloseableEnumeration by forwarding hasMoreElements and
 * nextElement to it.
 */
package com.luciad.internal.util.enumeration;

import com.luciad.util.enumeration.CloseableEnumeration;

import java.util.Enumeration;

public class EnumerationAdapter<E> implements CloseableEnumeration<E> {

  private final Enumeration<E> enumeration;

  public EnumerationAdapter(Enumeration<E> aEnumeration) {
    enumeration = aEnumeration;
  }

  @Override
  public boolean hasMoreElements() {
    return enumeration.hasMoreElements();
  }

  @Override
  public E nextElement() {
    return enumeration.nextElement();
  }

  @Override
  public void close() {
    // Closing is forwarded only when the wrapped enumeration is itself closeable; otherwise close
    // does nothing.
    if (enumeration instanceof CloseableEnumeration) {
      ((CloseableEnumeration) enumeration).close();
    }
  }
}
