/*
 * Keeps statistics in a TreeMap sorted by name and hands out a single StatisticImpl per name.
 * createCounter and createStatistic both go through getOrCreate, which returns the existing
 * instance when the name is taken and rejects a units mismatch. The lookup methods synchronize on
 * the registry and copy matches into new collections in key order. Callers can therefore iterate
 * the results while other threads register statistics.
 */
package com.luciad.internal.fusion.core.stats;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class StatisticsRegistryImpl implements StatisticsRegistry {

  private final SortedMap<String, StatisticImpl> statistics;

  public StatisticsRegistryImpl() {
    this.statistics = new TreeMap<String, StatisticImpl>();
  }

  public WritableStatistic createCounter(String name) {
    StatisticImpl statistic = getOrCreate(name, null);
    // Runs on every createCounter call; addIfAbsent keeps repeated calls for the same name down to
    // one CountAccumulator.
    statistic.addCount3();
    return statistic;
  }

  public WritableHistogramStatistic createStatistic(String name, String units) {
    StatisticImpl statistic = getOrCreate(name, units);
    return statistic;
  }

  public synchronized StatisticImpl removeEntry(String name) {
    return statistics.remove(name);
  }

  public synchronized Collection<Statistic> getAll() {
    List<Statistic> result = new ArrayList<Statistic>(statistics.size());
    result.addAll(statistics.values());
    return result;
  }

  public synchronized Collection<Statistic> findByPattern(String pattern) {
    // matches() requires the whole name to match: "tile.*" matches "tiles.read", but "read" does
    // not.
    Pattern p = Pattern.compile(pattern);
    Collection<Statistic> result = new LinkedList<Statistic>();
    for (Map.Entry<String, StatisticImpl> entry : statistics.entrySet()) {
      if (p.matcher(entry.getKey()).matches()) {
        result.add(entry.getValue());
      }
    }
    return result;
  }

  public synchronized Collection<Statistic> findByPrefix(String prefix) {
    Collection<Statistic> result = new LinkedList<Statistic>();
    // Keys that sort before the prefix cannot start with it, so tailMap skips them; every later
    // key is still tested one by one.
    for (Map.Entry<String, StatisticImpl> entry : statistics.tailMap(prefix).entrySet()) {
      String key = entry.getKey();
      if (key.startsWith(prefix)) {
        result.add(entry.getValue());
      }
    }
    return result;
  }

  public synchronized Collection<Statistic> findBySubstring(String substring) {
    Collection<Statistic> result = new LinkedList<Statistic>();
    for (Map.Entry<String, StatisticImpl> entry : statistics.entrySet()) {
      String key = entry.getKey();
      if (key.contains(substring)) {
        result.add(entry.getValue());
      }
    }
    return result;
  }

  public synchronized StatisticImpl findEntry(String key) {
    return statistics.get(key);
  }

  private synchronized StatisticImpl getOrCreate(String name, String units) {
    StatisticImpl statistic = statistics.get(name);
    if (statistic == null) {
      statistic = new StatisticImpl(name, units);
      statistics.put(name, statistic);
    }
    else {
      String existingUnits = statistic.getUnits();
      // Units must be equal, with null counting as a value. An existing null-unit counter asked
      // for "ms" throws, and so do "ms" against null and "ms" against "s".
      if (existingUnits == null && units != null || existingUnits != null && !existingUnits.equals(units)) {
        throw new IllegalArgumentException("Units mismatch: "+existingUnits+" != "+units);
      }
    }
    return statistic;
  }

  public Statistic remove(String key) {
    return removeEntry(key);
  }

  public Statistic find(String key) {
    return findEntry(key);
  }

}
