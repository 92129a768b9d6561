package com.luciad.datamodel;

import java.util.Map;

/**
 * <p>
 *   Copies values of data objects.
 * </p>
 *
 */
interface ValueCopier {
  /**
   * Copies the given value.
   * @param value the value
   * @param copies the copies made so far, keyed by their original
   * @return copy the copy of the value
   */
  Object copy(Object value, Map<Object, Object> copies);
}
