/*
 * Copies a Buffer3 with its plain clone, so the copies map goes unused; null stays null.
 */
package com.luciad.datamodel;

import com.luciad.util.Buffer3;

import java.util.Map;

class ObjectCloneCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    return value == null ? null : ((Buffer3) value).clone();
  }
}
