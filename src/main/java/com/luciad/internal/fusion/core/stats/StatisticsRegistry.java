/*
 * Named statistics: create them as counters or with units, then look them up by exact key, regex,
 * prefix or substring, or remove them.
 */
package com.luciad.internal.fusion.core.stats;

import java.util.Collection;

public interface StatisticsRegistry {

  Collection<Statistic> getAll();

  <S extends Statistic>
  S find(String key);

  <S extends Statistic>
  S remove(String key);

  Collection<Statistic> findByPattern(String pattern);

  Collection<Statistic> findByPrefix(String prefix);

  Collection<Statistic> findBySubstring(String substring);

  WritableStatistic createCounter(String name);

  WritableHistogramStatistic createStatistic(String name, String units);

}
