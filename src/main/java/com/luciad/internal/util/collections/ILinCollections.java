/*
 * Static helper reached through the interface; clearDoubleList simply delegates to the list's own
 * clear.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collections.TLcdDoubleArrayList;

/**
 * Helpers for the collections of this library.
 */
public interface ILinCollections {

  /**
   * Empties the given list so it can be filled again; its capacity is kept.
   *
   * @param aList the list to empty
   */
  static void clearDoubleList(TLcdDoubleArrayList aList) {
    aList.clear();
  }
}
