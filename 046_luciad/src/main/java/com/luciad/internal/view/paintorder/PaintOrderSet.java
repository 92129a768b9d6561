package com.luciad.internal.view.paintorder;

import java.util.AbstractCollection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * A collection of paint order items that keeps at most one item per object, layer and view.
 * <p/>
 * The default set implementations for Java ({@link java.util.TreeSet} and {@link java.util.HashSet}) use
 * {@link Object#equals(Object)} to determine uniqueness. For instances that represent mutable state
 * ({@link PaintOrderItem}), this is problematic.
 * <p/>
 * When an item is added for an object that already has an item, the new item only replaces the existing one
 * if the comparator orders it before the existing one.
 * <p/>
 * The items are kept in a hash map, and are sorted with the comparator when iterating.
 */
public class PaintOrderSet extends AbstractCollection {

  /**
   * Comparator for paint order items.
   */
  private final Comparator<PaintOrderItem> comparator;

  /**
   * Map between keys and the corresponding paint order item.
   * To accommodate operations like "size" and "isEmpty", we keep track of the keys here.
   * <p/>
   * We don't use a TreeMap: sorting on the key has to be independent of mutable state, like painting order.
   */
  private final Map<ItemKey, ItemKey> itemsByKey = new HashMap<ItemKey, ItemKey>();

  /**
   * Constructor.
   *
   * @param aComparator comparator for items.
   */
  public PaintOrderSet(Comparator<PaintOrderItem> aComparator) {
    comparator = aComparator;
  }

  /**
   * Adds a paint order item. An item is added if:
   * <ol>
   * <li>
   * No item for the same object, layer and view is present in this set yet.
   * </li>
   * <li>
   * Such an item already exists, but the comparator orders the new item before it.
   * </li>
   * </ol>
   *
   * @param aPaintOrderItem the item to register.
   * @return whether the paint order item was added.
   */
  public boolean addIfNewer(final PaintOrderItem aPaintOrderItem) {
    ItemKey key = new ItemKey(aPaintOrderItem);
    ItemKey existingKey = itemsByKey.get(key);
    // Replaces an existing item only when the comparator ranks the new one strictly first. On a
    // tie the existing item stays.
    if (existingKey == null || comparator.compare(key.item, existingKey.item) < 0) {
      // A HashMap keeps the old key object when put is called with an equal key. Without this
      // remove, keySet, and so iterator, would still yield the old item. Removing null when
      // nothing exists changes nothing.
      itemsByKey.remove(existingKey);
      itemsByKey.put(key, key);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Creates an iterator over the paint order items in order.
   *
   * @return the iterator.
   */
  @Override
  public Iterator<PaintOrderItem> iterator() {
    // Builds a fresh sorted copy on every call, so later adds are not seen by this iterator. The
    // TreeSet keeps only one of any items the comparator ranks 0, so iteration can yield fewer
    // items than size().
    TreeSet<PaintOrderItem> set = new TreeSet<PaintOrderItem>(comparator);
    for (ItemKey itemKey : itemsByKey.keySet()) {
      set.add(itemKey.item);
    }
    return set.iterator();
  }

  @Override
  public boolean isEmpty() {
    return itemsByKey.isEmpty();
  }

  @Override
  public int size() {
    return itemsByKey.size();
  }

  @Override
  public boolean add(Object aElement) {
    // A non-PaintOrderItem throws ClassCastException. Returns false when the existing item was
    // kept.
    return addIfNewer((PaintOrderItem) aElement);
  }
}
