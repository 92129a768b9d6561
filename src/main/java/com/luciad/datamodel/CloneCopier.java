/*
 * Copies a value through its parameterized clone and passes the copies map on; null stays null.
 */
package com.luciad.datamodel;

import com.luciad.util.ParameterizedCloneable;

import java.util.Map;

class CloneCopier implements ValueCopier {
  @Override
  public Object copy(Object value, Map<Object, Object> copies) {
    return value == null ? null : ((ParameterizedCloneable) value).clone(copies);
  }
}
