/*
 * Looks up the copier from the value's runtime class on each call and delegates to it.
 */
package com.luciad.datamodel;

import java.util.Map;

class ObjectDispatchCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    return CopyStrategies.copierFor(value.getClass()).copy(value, copies);
  }
}
