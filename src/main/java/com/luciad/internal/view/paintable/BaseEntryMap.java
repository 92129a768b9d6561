/*
 * A hash map that keeps the EntryMap that created it, fixed once at construction.
 */
package com.luciad.internal.view.paintable;

import java.util.HashMap;

/**
 * Inner map of an {@link EntryMap}: a hash map that keeps a reference to the outer map that
 * created it.
 */
class BaseEntryMap<U, V> extends HashMap<U, V> {

  private final EntryMap<?, U, V> outerMap;

  BaseEntryMap(EntryMap<?, U, V> aOuterMap) {
    outerMap = aOuterMap;
  }
}
