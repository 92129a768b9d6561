/*
 * Collects partial results from accumulators through setters, and build() turns them into one
 * StatisticSummary. Any field left unset keeps a sentinel: NaN for last, mean, sumSquaredDiffs and
 * sum, -1 for count and timeout, null for unit and values.
 */
package com.luciad.internal.fusion.core.stats;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static java.lang.Double.NEGATIVE_INFINITY;
import static java.lang.Double.NaN;
import static java.lang.Double.POSITIVE_INFINITY;

public class StatisticsBuilder {
  private final String name;
  private final String id;
  private double last = NaN;
  private long count = -1;
  private double mean = NaN;
  private double sumSquaredDiffs = NaN;
  private List<HistogramBin> values;
  /**
   * Infinite defaults give an empty range where min is above max until setRange is called.
   */
  private double min = POSITIVE_INFINITY;
  private double max = NEGATIVE_INFINITY;
  private double sum = NaN;
  private long timeout = -1;
  private TimeUnit timeUnit = null;

  public StatisticsBuilder(String name, String id) {
    this.name = name;
    this.id = id;
  }

  public void setLast(double last) {
    this.last = last;
  }

  public void setCount(long count) {
    this.count = count;
  }

  /**
   * Stores the list reference as given, without copying it.
   */
  public void setValues(List<HistogramBin> values) {
    this.values = values;
  }

  /**
   * Also writes count, so the count from whichever of setCount and setVariance runs last is the
   * one that goes into the summary.
   */
  public void setVariance(long count, double mean, double sumSquaredDiffs) {
    this.count = count;
    this.mean = mean;
    this.sumSquaredDiffs = sumSquaredDiffs;
  }

  public void setRange(double min, double max) {
    this.min = min;
    this.max = max;
  }

  public void setSum(double sum) {
    this.sum = sum;
  }

  public void setTimeout(long timeout, TimeUnit timeUnit) {
    this.timeout = timeout;
    this.timeUnit = timeUnit;
  }

  public StatisticSummary build() {
    return new StatisticSummary(name, id, last, count, sum, timeout, timeUnit, mean, sumSquaredDiffs, min, max, values);
  }
}
