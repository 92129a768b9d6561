/*
 * Named statistic that passes each increment or add call on to a list of accumulators, holding at
 * most one accumulator per class. Snapshots are built by letting each accumulator report into a
 * fresh StatisticsBuilder. The public mutators and snapshot methods synchronize on the instance,
 * so updates and snapshots from different threads do not interleave. The many add, remove and
 * clear variants implement the differently typed methods of Statistic, WritableStatistic and
 * WritableHistogramStatistic. All of them funnel into addIfAbsent, removeByClass3 or
 * clearAccumulators and return this for chaining.
 */
package com.luciad.internal.fusion.core.stats;

import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.Clocks;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class StatisticImpl implements WritableStatistic, WritableHistogramStatistic, Statistic {

  /**
   * One clock shared by every timing accumulator created through addTiming3 or its aliases.
   */
  private static final ILinClock CLOCK = Clocks.defaultClock();

  private final String name;
  private final String units;
  private final Collection<StatisticAccumulator> accumulators;

  public StatisticImpl(String name, String units) {
    this.accumulators = new LinkedList<StatisticAccumulator>();
    this.name = name;
    this.units = units;
  }

  String getUnits() {
    return units;
  }

  @Override
  public String toString() {
    if (units == null) {
      return name;
    }
    // Formats as name[units], e.g. "latency[ms]"; the capacity is the two lengths plus 2 for the
    // brackets.
    return new StringBuilder(name.length() + units.length() + 2).append(name).append('[').append(units).append(']').toString();
  }

  /**
   * The duplicate test compares exact runtime classes. A second HistogramAccumulator with other
   * bounds is therefore dropped, and the first one keeps its bounds.
   */
  public synchronized StatisticImpl addIfAbsent(StatisticAccumulator a) {
    for (StatisticAccumulator b : accumulators) {
      if (a.getClass().equals(b.getClass())) {
        return this;
      }
    }
    accumulators.add(a);
    return this;
  }

  /**
   * Removes every accumulator whose exact class equals the argument; instances of its subclasses
   * stay.
   */
  public synchronized StatisticImpl removeByClass3(Class<? extends StatisticAccumulator> accumulatorClass) {
    for (Iterator<StatisticAccumulator> iterator = accumulators.iterator(); iterator.hasNext(); ) {
      StatisticAccumulator a = iterator.next();
      if (accumulatorClass.equals(a.getClass())) {
        iterator.remove();
      }
    }
    return this;
  }

  public synchronized StatisticSummary snapshot() {
    return buildSummary();
  }

  /**
   * All accumulators report before any is reset, so the returned summary holds the values from
   * before the reset.
   */
  public synchronized StatisticSummary snapshotAndReset() {
    StatisticSummary summary = buildSummary();
    for (StatisticAccumulator a : accumulators) {
      a.reset();
    }
    return summary;
  }

  public synchronized void increment() {
    // Each accumulator decides what increment means. One that keeps the
    // AbstractStatisticAccumulator behaviour, such as MinMaxAccumulator, throws
    // UnsupportedOperationException, and the accumulators after it in the list are then not
    // reached.
    for (StatisticAccumulator a : accumulators) {
      a.increment();
    }
  }

  public synchronized void add(double d) {
    for (StatisticAccumulator a : accumulators) {
      a.add(d);
    }
  }

  public synchronized StatisticImpl clearAccumulators() {
    accumulators.clear();
    return this;
  }

  public StatisticImpl addCount3() {
    return addIfAbsent(new CountAccumulator());
  }

  public StatisticImpl addTotal2() {
    return addIfAbsent(new SumAccumulator());
  }

  public StatisticImpl addTiming3() {
    return addIfAbsent(new ElapsedTimeAccumulator(CLOCK));
  }

  public StatisticImpl addMean2() {
    return addIfAbsent(new VarianceAccumulator());
  }

  public StatisticImpl addHistogram2(double... bounds) {
    return addIfAbsent(new HistogramAccumulator(bounds));
  }

  @Override
  public WritableHistogramStatistic addMinMax() {
    return addIfAbsent(new MinMaxAccumulator());
  }

  @Override
  public WritableHistogramStatistic addLinearHistogram(double min, double max, int n) {
    // n is the number of intervals, giving n + 1 bounds. For example, min 0, max 10 and n 4 give
    // 0, 2.5, 5, 7.5 and 10. The two end bounds are assigned directly, so max is exact whatever
    // the rounding inside the loop.
    double[] bounds = new double[n+1];
    bounds[0] = min;
    double width = max - min;
    for (int i = 1; i != n; ++i) {
      bounds[i] = min + (i * width / n);
    }
    bounds[n] = max;
    return addHistogram2(bounds);
  }

  private StatisticSummary buildSummary() {
    StatisticsBuilder v = new StatisticsBuilder(name, units);
    // Each accumulator writes only its own values into the builder, so the summary reflects
    // whichever accumulators are registered at this moment.
    for (StatisticAccumulator a : accumulators) {
      a.reportTo(v);
    }
    return v.build();
  }

  //default covariant overrides
  @Override
  public Statistic withCount() {
    return this.addCount3();
  }

  @Override
  public Statistic removeAccumulator(Class accumulatorClass) {
    return removeByClass3(accumulatorClass);
  }

  @Override
  public Statistic addAccumulator(StatisticAccumulator a) {
    return addIfAbsent(a);
  }

  @Override
  public Statistic clear() {
    return clearAccumulators();
  }

  @Override
  public WritableStatistic clearAll2() {
    return clearAccumulators();
  }

  @Override
  public WritableStatistic addCount2() {
    return addCount3();
  }

  @Override
  public WritableStatistic addTiming2() {
    return addTiming3();
  }

  @Override
  public WritableStatistic withAccumulator2(StatisticAccumulator a) {
    return addIfAbsent(a);
  }

  @Override
  public WritableStatistic removeByClass2(Class accumulatorClass) {
    return removeByClass3(accumulatorClass);
  }

  @Override
  public WritableHistogramStatistic clearAll() {
    return clearAccumulators();
  }

  @Override
  public WritableHistogramStatistic withAccumulator(StatisticAccumulator a) {
    return addIfAbsent(a);
  }

  @Override
  public WritableHistogramStatistic removeByClass(Class<? extends StatisticAccumulator> accumulatorClass) {
    return removeByClass3(accumulatorClass);
  }

  @Override
  public WritableHistogramStatistic addCount() {
    return addCount3();
  }

  @Override
  public WritableHistogramStatistic addSum() {
    // This registers a LastValueAccumulator; the SumAccumulator is added by addTotal.
    return addIfAbsent(new LastValueAccumulator());
  }

  @Override
  public WritableHistogramStatistic addTotal() {
    return addTotal2();
  }

  @Override
  public WritableHistogramStatistic addHistogram(double[] bounds) {
    return addHistogram2(bounds);
  }

  @Override
  public WritableHistogramStatistic addMean() {
    return addMean2();
  }

  @Override
  public WritableHistogramStatistic addTiming() {
    return addTiming3();
  }
}
