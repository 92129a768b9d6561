package com.luciad.lucy.gui;

import java.util.Comparator;

class ReverseOrderComparator implements Comparator {

  /**
   * Compares two <code>ItemInfo</code> objects in reverse order.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA has the higher order, 0 if both orders are equal, a
   *         positive number if itemA has the lower order.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // The operands are swapped so higher order values come first. Example: 7 against 3 gives -4.
    return (int) (itemB.getOrder() - itemA.getOrder());
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }
}
