package com.luciad.internal.format.s101;

import com.luciad.internal.format.s101.model.DataSet;
import com.luciad.internal.format.s101.model.RuleEvaluator;
import com.luciad.internal.util.TLinLRUCache;

/**
 * A simple cache of {@link RuleEvaluator} and {@link com.luciad.internal.format.s101.model.DataSet} instances.
 *
 */
public class DataSetCache {

  /**
   * Holds one DataSet and RuleEvaluator pair registered under a label; both are native-backed and
   * deleted together.
   */
  static class CacheEntry {
    private DataSet dataSet;
    private RuleEvaluator ruleEvaluator;

    CacheEntry(DataSet dataSet, RuleEvaluator ruleEvaluator) {
      this.dataSet = dataSet;
      this.ruleEvaluator = ruleEvaluator;
    }

    /**
     * Nulls each field after deleting so a second call does nothing instead of deleting native
     * memory twice.
     */
    void delete() {
      if (dataSet != null) {
        dataSet.delete();
        dataSet = null;
      }
      if (ruleEvaluator != null) {
        ruleEvaluator.delete();
        ruleEvaluator = null;
      }
    }
  }

  private final TLinLRUCache<String, CacheEntry> entries;

  public DataSetCache(int maxSize) {
    // The map calls back on eviction, so entries pushed out by maxSize have their native objects
    // deleted.
    entries = new EvictingMap(this, maxSize);
  }

  /**
   * Adds the given DataSet and RuleEvaluator instances to the cache under the given label.
   * These instances are deleted using {@code .delete()} by this cache,
   * because swig-style memory ownership is transferred to the cache.
   *
   * @param label The label under which the instances can later be retrieved.
   * @param dataSet The DataSet instance, whose memory we will take ownership of.
   * @param evaluator The RuleEvaluator instance, whose memory we will take ownership of.
   */
  public void register(String label, DataSet dataSet, RuleEvaluator evaluator) {
    // Registering a label again replaces the previous entry; whether that entry is deleted depends
    // on the map's eviction callback.
    entries.put(label, new CacheEntry(dataSet, evaluator));
  }

  /**
   * @param label The label under which a DataSet was previously registered, possibly being evicted from the cache at this point.
   * @return The corresponding DataSet, or null if none is registered under the label.
   * @see #register(String, DataSet, RuleEvaluator)
   */
  public DataSet getDataSet(String label) {
    // An empty entry stands in for a missing label so the result is null without a separate
    // lookup.
    return entries.getOrDefault(label, new CacheEntry(null, null)).dataSet;
  }

  /**
   * @param label The label under which a RuleEvaluator was previously registered, possibly being evicted from the cache at this point.
   * @return The corresponding RuleEvaluator, or null if none is registered under the label.
   * @see #register(String, DataSet, RuleEvaluator)
   */
  public RuleEvaluator getRuleEvaluator(String label) {
    return entries.getOrDefault(label, new CacheEntry(null, null)).ruleEvaluator;
  }

  /**
   * Deletes all entries; marking the cache objects as invalid.
   */
  public void clear() {
    // Native objects must be deleted before the map is emptied; afterwards no reference to them
    // remains.
    entries.values().forEach(CacheEntry::delete);
    entries.clear();
  }
}
