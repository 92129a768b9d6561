package com.luciad.format.shp;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A cache for {@link PredicateBitSet} objects. The main idea is to reuse a {@link PredicateBitSet} if the same
 * predicate/filter is used with the same key, to exploit any work already performed. At most 40 instances are kept,
 * with an LRU policy.
 */
final class PredicateCache<T> {

  /**
   * The limit is fixed at 40 whatever the capacity. The capacity is the number of indices in each
   * bit set.
   */
  private static final int MAX_ENTRIES = 40;
  private final int capacity;
  // Evaluates the predicate for a single index
  final BitEvaluator<T> evaluator;
  // Notified whenever a new bitset is created
  private final Consumer onCreate;
  // Cache is synchronized
  private final Map<Object, PredicateBitSet> entries = new LinkedHashMap<>();

  /**
   * Initializes a cache for keys with the specified capacity. The predicates are evaluated by apply function, with optional caching mode.
   *
   * @param capacity    size of key space
   * @param evaluator   a function that evaluates a predicate in a lightweight cache flag container (bitset)
   * @param onCreate    called with every newly created bit set
   */
  public PredicateCache(int capacity, BitEvaluator<T> evaluator, Consumer<PredicateBitSet> onCreate) {
    this.capacity = capacity;
    this.evaluator = evaluator;
    this.onCreate = onCreate;
  }

  /**
   * Check if a predicate was evaluated on given metadata
   *
   * @param metadata reference used to identity cache belonging
   * @return true if cache instance exists, false otherwise
   */
  public synchronized boolean contains(Object metadata) {
    return entries.containsKey(metadata);
  }

  /**
   * Create or return a cached predicate cache wrapper bitset.
   *
   * @param metadata  reference used to identity cache belonging
   * @param predicate predicate to evaluate when a new bit set is created
   * @return the bit set caching the results of the predicate
   */
  public synchronized PredicateBitSet getOrCreate(Object metadata, Predicate<T> predicate) {
    // Removing and then re-putting the key moves it to the end of insertion order. The map's first
    // key is therefore always the least recently used.
    PredicateBitSet bitSet = entries.remove(metadata);

    if (bitSet == null) {
      if (entries.size() >= MAX_ENTRIES) {
        // discard least recently used entry
        Iterator<Object> iterator = entries.keySet().iterator();
        // The evicted bit set gets no notice. A caller still holding it no longer receives
        // invalidate calls, because those only reach entries in the map.
        entries.remove(iterator.next());
      }
      // The predicate is used only here. On a hit the cached bit set keeps the predicate it was
      // created with, and the argument is ignored.
      bitSet = new PredicateBitSet(this, capacity, predicate);
      onCreate.accept(bitSet);
    }

    // Add at end of linked map to track recent usage
    entries.put(metadata, bitSet);
    // Recomputes fullState only if an evaluation cleared it since the last call.
    bitSet.updateFullState();
    return bitSet;
  }

  /**
   * After the data has been changed, the cache should be invalidated.
   *
   * @param index index in data that has changed
   */
  public synchronized void invalidate(int index) {
    // Each bit set re-evaluates the index right away instead of leaving it unevaluated.
    for (PredicateBitSet cache : entries.values()) {
      cache.invalidate(index);
    }
  }
}
