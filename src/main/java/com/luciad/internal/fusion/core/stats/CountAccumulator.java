/*
 * Counts calls: increment and add both raise the count by one, whatever value is added, and reset
 * returns it to zero.
 */
package com.luciad.internal.fusion.core.stats;

public class CountAccumulator extends AbstractStatisticAccumulator {

  private long count;

  public void increment() {
    count++;
  }

  public void add(double value) {
    increment();
  }

  public void reset() {
    count = 0;
  }

  public void reportTo(StatisticsBuilder v) {
    v.setCount(count);
  }
}
