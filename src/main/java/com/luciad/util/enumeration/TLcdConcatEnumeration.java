/*
 * Yields every element of a first enumeration and then every element of a second one. A source is
 * dropped as soon as it runs empty, and it is closed if it is auto-closeable. A null field marks a
 * source that is spent or was never given, so hasMoreElements only has to check the two fields.
 */
package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * An <code>Enumeration</code> that returns the elements of one
 * <code>Enumeration</code> followed by the elements of another.
 */
public class TLcdConcatEnumeration
    implements ILcdAutoCloseableEnumeration {

  private Enumeration first;
  private Enumeration second;

  /**
   * Creates a new <code>Enumeration</code> that returns the elements of
   * the two given <code>Enumeration</code> objects.
   */
  public TLcdConcatEnumeration(Enumeration aEnumeration1,
                               Enumeration aEnumeration2) {
    // A null or already empty argument is stored as null here, so later calls never touch it.
    first = aEnumeration1 != null && aEnumeration1.hasMoreElements() ? aEnumeration1 : null;
    second = aEnumeration2 != null && aEnumeration2.hasMoreElements() ? aEnumeration2 : null;
    if (first == null) {
      closeIfAutoCloseable(aEnumeration1);
    }
    if (second == null) {
      closeIfAutoCloseable(aEnumeration2);
    }
  }

  public boolean hasMoreElements() {
    return first != null || second != null;
  }

  public Object nextElement() {
    Object object;
    if (first != null) {
      object = first.nextElement();
      // Checking right after taking an element keeps a non-null field always holding a source with
      // elements left, and closes a spent source at once.
      if (!first.hasMoreElements()) {
        closeIfAutoCloseable(first);
        first = null;
      }
    } else if (second != null) {
      object = second.nextElement();
      if (!second.hasMoreElements()) {
        closeIfAutoCloseable(second);
        second = null;
      }
    } else {
      // Past the end, this returns null instead of throwing NoSuchElementException.
      object = null;
    }
    return object;
  }

  @Override
  public void close() {
    closeIfAutoCloseable(first);
    if (first != null && !first.hasMoreElements()) {
      first = null;
    }
    closeIfAutoCloseable(second);
    if (second != null && !second.hasMoreElements()) {
      second = null;
    }
  }

  private void closeIfAutoCloseable(Enumeration aEnumeration) {
    if (aEnumeration instanceof ILcdAutoCloseableEnumeration) {
      ((ILcdAutoCloseableEnumeration) aEnumeration).close();
    }
  }
}
