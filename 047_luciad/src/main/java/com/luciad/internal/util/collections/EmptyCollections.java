/*
 * Supplies one shared empty list that is handed out as an ILcdCollection of any element type, and
 * empties a DoubleList2 by removing its last element until none remain.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.ILcdCollection;

/**
 * Factory class for empty collections.
 */
public class EmptyCollections {
  private EmptyCollections() {
  }

  private static final EmptyList emptyCollection = new EmptyList();

  @SuppressWarnings({"unchecked"})
  public static <E> ILcdCollection<E> empty() {
    return emptyCollection;
  }

  public static void clear(com.luciad.util.collection.DoubleList2 list) {
    while (!list.isEmpty()) {
      list.removeDoubleAt(list.size() - 1);
    }
  }
}
