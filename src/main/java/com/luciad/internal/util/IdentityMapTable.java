package com.luciad.internal.util;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A NestedMap whose inner maps use identity equality for their keys.
 *
 * @param <T> The type of the objects to link with the stored maps.
 * @param <U> The type of the keys of the stored maps.
 * @param <V> The type of the values of the stored maps.
 */
public class IdentityMapTable<T, U, V> extends NestedMap<T, U, V> {

  /**
   * Inner keys are compared with ==, so equal but distinct keys get separate entries.
   */
  @Override
  protected Map<U, V> createInnerMap() {
    return new IdentityHashMap<>();
  }
}
