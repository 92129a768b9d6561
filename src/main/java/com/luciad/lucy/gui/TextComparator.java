package com.luciad.lucy.gui;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts in alphabetical order (abcd..z).
 */
class TextComparator implements Comparator {

  // locale-sensitive comparison of the item texts
  private Collator collator = Collator.getInstance();

  /**
   * Compares two <code>ItemInfo</code> objects.
   * @param itemA the first <code>ItemInfo</code>.
   * @param itemB the second <code>ItemInfo</code>.
   * @return a negative number if itemA is smaller, 0 if itemA is equal to itemB, a positive number
   *         if itemA is bigger.
   */
  public int compareItems(ItemInfo itemA, ItemInfo itemB) {
    // The Collator uses the default locale at the time of construction. A null text on either side
    // compares as equal, so items without text stay unordered.
    String textA = itemA.getText();
    String textB = itemB.getText();
    if (textA == null || textB == null) {
      // don't bother sorting if either is null
      return 0;
    }

    // let the collator do the comparing
    return collator.compare(textA, textB);
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }

}
