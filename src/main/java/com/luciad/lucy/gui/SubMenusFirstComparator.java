package com.luciad.lucy.gui;

import java.util.Comparator;

/**
 * Basic sub menu first comparator.
 */
class SubMenusFirstComparator implements Comparator {

  /**
   * Compares two <code>ItemInfo</code> objects.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA is smaller, 0 if itemA is equal to itemB, a positive number
   *         if itemA is bigger.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // Empty path-only items score 0 and all others 1, so the empty items sort before items with an
    // action, settable or component.
    int menuA = itemA.isEmpty() ? 0 : 1;
    int menuB = itemB.isEmpty() ? 0 : 1;
    return menuA - menuB;
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }
}
