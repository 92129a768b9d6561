/*
 * Returns the value itself, so the original and the copy share it.
 */
package com.luciad.datamodel;

import java.util.Map;

class IdentityCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    return value;
  }
}
