/*
 * Yields items from several sources by lowest compareZOrder first, keeping one item read ahead so
 * hasNext is a null check.
 */
package com.luciad.internal.view.label.placement;

import java.util.Iterator;

class MergingIterator implements Iterator {
  private ZOrderedItem next;
  final MergedZOrderIterable owner;

  MergingIterator(MergedZOrderIterable aMergedZOrderIterable) {
    owner = aMergedZOrderIterable;
    next = advance();
  }

  @Override
  public boolean hasNext() {
    return next != null;
  }

  public ZOrderedItem nextItem() {
    ZOrderedItem tmp = next;
    next = advance();
    return tmp;
  }

  private ZOrderedItem advance() {
    // Picks the lowest head by compareZOrder, and a tie keeps the earlier index because only a
    // strictly smaller item replaces it; heads with z 3, 1, 1 pick index 1.
    int bestIndex = -1;
    ZOrderedItem bestItem = null;
    for (int i = 0; i < owner.heads.size(); i++) {
      ZOrderedItem item = (ZOrderedItem) owner.heads.get(i);
      if (item != null) {
        if (bestItem == null) {
          bestItem = item;
          bestIndex = i;
        } else if (item.compareZOrder(bestItem) < 0) {
          bestItem = item;
          bestIndex = i;
        }
      }
    }
    if (bestItem != null) {
      Iterator iterator = (Iterator) owner.iterators.get(bestIndex);
      // The taken head is refilled from its own iterator, or set to null once that source runs
      // out, which drops it from later scans.
      ZOrderedItem item = iterator.hasNext() ? (ZOrderedItem) iterator.next() : null;
      owner.heads.set(bestIndex, item);
    }
    return bestItem;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextItem();
  }
}
