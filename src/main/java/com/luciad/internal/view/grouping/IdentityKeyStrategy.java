/*
 * Key strategy that treats two objects as the same only when they are the same instance, with a
 * matching identity-keyed cache.
 */
package com.luciad.internal.view.grouping;

import java.util.IdentityHashMap;
import java.util.Map;

class IdentityKeyStrategy implements PaintParameters {

  @Override
  public boolean matches(Object aObject1, Object aObject2) {
    return aObject1 == aObject2;
  }

  @Override
  public <T> Map<Object, T> getTypedCache() {
    return new IdentityHashMap<Object, T>();
  }
}
