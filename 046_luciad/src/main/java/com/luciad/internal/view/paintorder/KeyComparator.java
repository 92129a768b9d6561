package com.luciad.internal.view.paintorder;

import java.util.Comparator;

/**
 * Comparator for item keys. Equal keys (same object, layer and view) compare as "0", even if their items
 * would be ordered differently; other keys are compared on their items.
 */
class KeyComparator implements Comparator {
  private final Comparator<PaintOrderItem> comparator;

  public KeyComparator(Comparator<PaintOrderItem> aComparator) {
    comparator = aComparator;
  }

  public int compareKeys(ItemKey aKey1, ItemKey aKey2) {
    // Checked first, so keys for the same object, layer and view compare as 0 however their items
    // would be ordered.
    if (aKey1.equals(aKey2)) {
      return 0;
    }
    return comparator.compare(aKey1.item, aKey2.item);
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareKeys((ItemKey) aO1, (ItemKey) aO2);
  }
}
