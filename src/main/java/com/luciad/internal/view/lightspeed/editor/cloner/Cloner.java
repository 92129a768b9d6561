package com.luciad.internal.view.lightspeed.editor.cloner;

import java.util.Map;

/**
 * Interface for clone operations.
 */
public interface Cloner {

  /**
   * Clones the given <code>aValue</code>. <code>aDictionary</code> is a map
   * containing values of a previous clone operation. The dictionary can be
   * used to provide clone operations on value types that have referential
   * integrity.
   */
  Object cloneValue(Object aValue, Map<Object, Object> aDictionary);

}
