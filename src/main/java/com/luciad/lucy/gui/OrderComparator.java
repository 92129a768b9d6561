package com.luciad.lucy.gui;

import java.util.Comparator;

class OrderComparator implements Comparator {

  /**
   * Compares two <code>ItemInfo</code> objects.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA is smaller, 0 if itemA is equal to itemB, a positive number
   *         if itemA is bigger.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // "end" order: lower order values come first. Example: 3 against 7 gives -4.
    return (int) (itemA.getOrder() - itemB.getOrder());
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }
}
