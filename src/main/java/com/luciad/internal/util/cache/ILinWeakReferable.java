package com.luciad.internal.util.cache;

import java.lang.ref.ReferenceQueue;

/**
 * Implemented by objects that can provide a non-strong stand-in for themselves, to be used as key in a cache.
 */
public interface ILinWeakReferable {

  /**
   * Converts the object that implements this interface into the key that goes in a cache.
   *
   * @param aIfNeeded A reference queue to use for the conversion to a non-strong key, or <code>null</code>.
   * @return the key.
   */
  Object asWeak(ReferenceQueue<Object> aIfNeeded);
}
