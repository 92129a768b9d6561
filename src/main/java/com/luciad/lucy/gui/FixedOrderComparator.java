package com.luciad.lucy.gui;

import com.luciad.lucy.util.language.Language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class FixedOrderComparator implements Comparator {
  private List<String> fixedOrder = new ArrayList<String>();

  /**
   * The spec holds language keys. They are translated here because getText returns the translated
   * item text.
   */
  public FixedOrderComparator(String orderSpec) {
    // fix the order in which the items are to be displayed
    String[] itemTexts = orderSpec.split("!");
    for (String itemText : itemTexts) {
      // the order should answer to the translated texts
      fixedOrder.add(Language.getString(itemText));
    }
  }

  /**
   * Compares two <code>ItemInfo</code> objects.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA is smaller, 0 if itemA is equal to itemB, a positive number
   *         if itemA is bigger.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // get the index of the two items
    int index1 = fixedOrder.indexOf(itemA.getText());
    // indexOf returns the first match, so an entry repeated in the spec keeps the position of its
    // first occurrence.
    int index2 = fixedOrder.indexOf(itemB.getText());

    // Example: indexes 0 and 2 give -2. An unlisted item sorts after any listed one, and two
    // unlisted items compare as equal.
    if (index1 == -1 && index2 == -1) {
      // not explained how to sort this, don't
      return 0;
    }

    if (index1 == -1) {
      // item A to end
      return 1;
    }

    if (index2 == -1) {
      // item B to end
      return -1;
    }

    // the item which occurs first in the list has the smallest id, which will cause the item to
    // occur first
    return index1 - index2;
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }
}
