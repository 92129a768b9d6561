/*
 * Makes TLin2DMap build IdentityHashMap sub-maps, so keys of type U match by reference (==), not
 * by equals().
 */
package com.luciad.internal.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class TLinIdentity2DHashMap<T, U, V> extends TLin2DMap<T, U, V> {
  @Override
  protected Map<U, V> createSubMap() {
    return new IdentityHashMap<U, V>();
  }
}
