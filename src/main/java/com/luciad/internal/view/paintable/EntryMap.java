package com.luciad.internal.view.paintable;

import com.luciad.internal.util.NestedMap;

import java.util.Map;

/**
 * A map implementation for this package.
 */
class EntryMap<T, U, V> extends NestedMap<T, U, V> {

  /**
   * Inner maps are BaseEntryMap instances that keep a reference to this outer map.
   */
  @Override
  protected Map<U, V> createInnerMap() {
    return new BaseEntryMap<U, V>(this);
  }
}
