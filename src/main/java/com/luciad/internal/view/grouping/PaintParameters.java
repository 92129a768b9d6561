package com.luciad.internal.view.grouping;

import java.util.Map;

/**
 * Key matching plus a typed cache keyed by objects, for use by paint code.
 */
public interface PaintParameters {
  /**
   * Checks whether the two given key objects match.
   * @param o1 The first object being compared.
   * @param o2 The second object being compared.
   * @return true when the given objects match.
   */
  boolean matches( Object o1, Object o2 );

  /**
   * Returns a typed map with object keys.
   * @return The typed map.
   */
  <T> Map<Object, T> getTypedCache();
}
