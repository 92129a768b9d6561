package com.luciad.lucy.gui;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts in reverse alphabetical order (zcba...a).
 */
class ReverseTextComparator implements Comparator {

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
    // The Collator uses the default locale, and the texts are passed in swapped order to reverse
    // the result.
    String textA = itemA.getText();
    String textB = itemB.getText();
    // Items without text compare as equal to everything, so they are not reordered.
    if (textA == null || textB == null) {
      // don't bother sorting if either is null
      return 0;
    }

    // let the collator do the comparing, but reverse the order of the arguments
    return collator.compare(textB, textA);
  }

  // Comparator method
  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ItemInfo) o1, (ItemInfo) o2);
  }

}
