package com.luciad.format.shp;

import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/**
 * Caches the outcome of an (slow) arbitrary predicate/filter for a (potentially dynamic) group of objects
 * represented by integer ids. Supports filters and potentially dynamic datasets.
 */
final class TLcdFilterResultCache<T> {

  private static final int MAX_CACHED_FILTERS = 40;

  private final int fRecordCount;
  private final PredicateResolver<T> predicateResolver;
  private final Consumer<Cache> onNewCache;

  public TLcdFilterResultCache(int aRecordCount, PredicateResolver<T> aPredicateResolver, Consumer<Cache> aOnNewCache) {
    fRecordCount = aRecordCount;
    predicateResolver = aPredicateResolver;
    onNewCache = aOnNewCache;
  }

  private final Map<Object, TLcdFilterResultCache<T>.Cache> filterCaches = new LinkedHashMap<>();

  public synchronized boolean containsFilter(Object aFilterKey) {
    return filterCaches.containsKey(aFilterKey);
  }

  public synchronized TLcdFilterResultCache<T>.Cache getOrCreateCache(Object aFilterKey, Predicate<T> aPredicate) {
    //get and move the cache to the end of the data structure
    TLcdFilterResultCache<T>.Cache cache = filterCaches.remove(aFilterKey);
    if (cache == null) {
      // At most 40 caches are kept. A request for a 41st distinct key evicts the oldest cache.
      if (filterCaches.size() >= MAX_CACHED_FILTERS) {
        //remove first cache
        filterCaches.remove(filterCaches.keySet().iterator().next());
      }
      //create a new cache
      cache = new Cache(fRecordCount, aPredicate);
      // The callback runs only for newly created caches, never for reused ones.
      onNewCache.accept(cache);
    }
    filterCaches.put(aFilterKey, cache);
    // Completeness is recounted only here and in initializeAll(), never per accept() call.
    cache.updateComplete();
    return cache;
  }

  public synchronized void elementChanged(int aId) {
    for (TLcdFilterResultCache<T>.Cache cache : filterCaches.values()) {
      cache.elementChanged(aId);
    }
  }

  /**
   * Lazily caches filter results for dynamic datasets.
   */
  public class Cache {
    private final int fRecordCount;
    private final Predicate<T> predicate;
    private final BitSet evaluated;
    private final BitSet passed;
    /**
     * Null means completeness must be recounted. isComplete() treats null as not complete.
     */
    private volatile Boolean complete = null;

    public Cache(int aRecordCount, Predicate<T> aPredicate) {
      fRecordCount = aRecordCount;
      predicate = aPredicate;
      evaluated = new BitSet(aRecordCount);
      passed = new BitSet(aRecordCount);
    }

    public synchronized void elementChanged(int aId) {
      assert aId >= 0 && aId < fRecordCount;
      // The evaluated bit is cleared first, so accept() re-runs the predicate instead of returning
      // the stale passed bit.
      evaluated.set(aId, false);
      //evaluated as soon as possible
      accept(aId);
    }

    /**
     * Evaluates and caches the filter for the given id.
     *
     * @param aId The record id.
     * @return Whether the record passes the filter.
     */
    public boolean accept(int aId) {
      assert aId >= 0 && aId < fRecordCount;
      // This check is made outside the lock. Two threads may both evaluate the same id, and both
      // then write the same kind of result under the lock.
      if (!evaluated.get(aId)) {
        boolean passes;
        synchronized (this) {
          passes = predicateResolver.apply(aId, predicate, true);
          passed.set(aId, passes);
          evaluated.set(aId, true);
          complete = null; //mark as update needed
        }
        return passes;
      } else {
        return passed.get(aId);
      }
    }

    private synchronized void updateComplete() {
      if (complete == null) {
        //calling evaluated.cardinality() is too slow to call inside hot loops and filter loops,
        // but should be fine for this here.
        complete = evaluated.cardinality() == fRecordCount ? Boolean.TRUE : Boolean.FALSE;
      }
    }

    /**
     * @return true when the cache will answer all the filter requests without re-evaluating the predicate.
     */
    public synchronized boolean isComplete() {
      return complete == Boolean.TRUE;
    }

    /**
     * @return The number of elements clients will include in the result set.
     * If the cache is not yet complete, includes elements that haven't been evaluated yet.
     */
    public int acceptedCount() {
      //elements that haven't been evaluated are still counted as passing.
      return passed.cardinality() + (fRecordCount - evaluated.cardinality());
    }

    /**
     * @return A stream over the accepted ids.
     * If the cache is complete, it's fast, otherwise it might have to test every id against the filter, potentially
     * going through the whole dataset - take care.
     */
    public IntStream acceptedRecords() {
      if (isComplete()) {
        return passed.stream();
      } else {
        // Each unevaluated id runs the predicate once and caches the result. Completeness is only
        // updated on the next recount.
        return IntStream.range(0, fRecordCount).filter(this::accept);
      }
    }

    /**
     * Initializes the cache upfront - be careful, this fetches all the features.
     *
     * @return The number of records the filter accepted.
     */
    public int initializeAll() {
      for (int id = 0; id < fRecordCount; id++) {
        if (!evaluated.get(id)) {
          synchronized (this) {
            // Unlike accept(), this passes aLazy = false, since every record is evaluated anyway.
            boolean passes = predicateResolver.apply(id, predicate, false);
            passed.set(id, passes);
            evaluated.set(id, true);
            complete = null;
          }
        }
        // Interruption is checked every 100 ids. isInterrupted() leaves the flag set. Results
        // evaluated before the throw stay cached.
        if ((id % 100 == 0 && Thread.currentThread().isInterrupted())) {
          throw new RuntimeException(new InterruptedException());
        }
      }
      updateComplete();
      return acceptedCount();
    }
  }

  public interface PredicateResolver<T> {
    /**
     * @param aId       The record id to evaluate.
     * @param aPredicate The predicate to evaluate.
     * @param aLazy Should the predicate try to be lazy about fetching data.
     * @return The result of the filter on the given record.
     */
    boolean apply(int aId, Predicate<T> aPredicate, boolean aLazy);
  }
}
