package com.luciad.datamodel;

import java.util.Map;

/**
 * Copies a value, using the dictionary to reuse copies of objects that were already copied.
 */
interface ValueCopier {

  /**
   * The dictionary maps originals to their copies. Cyclic or shared values are copied once and
   * reused.
   */
  public Object copyValue(Object aValue, Map<Object, Object> aDictionary);
}
