package com.luciad.datamodel;

import java.util.Map;

/**
 * Dispatches copies based on the runtime class.
 */
class ClassDispatchCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    // Chooses the copier from the value's runtime class, so value must be non-null.
    return CopyStrategies.copierFor(value.getClass()).copy(value, copies);
  }
}
