/*
 * Holds an ordered list of accumulators and passes each increment, sample, snapshot and reset to
 * all of them under the sampler's own lock. Accumulators are registered through the set methods,
 * at most one per concrete class. When a snapshot is taken, each accumulator writes its own fields
 * into a shared builder. resetStatistics takes the snapshot and the reset together, so no sample
 * falls between the two.
 */
package com.luciad.internal.fusion.core.statistics;

import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.core.util.TLinNanoClock;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An implementation of {@link ILinCounter} and {@link ILinDoubleSampler} that synchronizes on itself.
 */
public class TLinSampler implements ILinCounter, ILinDoubleSampler, ILinSampler {

  /**
   * One nano clock shared by the elapsed time accumulators of every sampler.
   */
  private static final ILinClock clock = TLinNanoClock.getInstance();

  private final String fName;
  private final String unit;
  /**
   * Insertion order decides the order in which accumulators are updated and write into the
   * builder.
   */
  private final Collection<ILinStatisticAccumulator> accumulators = new LinkedList<ILinStatisticAccumulator>();

  public TLinSampler(String aName, String aUnit) {
    fName = aName;
    unit = aUnit;
  }

  String getUnit() {
    return unit;
  }

  @Override
  public String toString() {
    if (unit == null) {
      return fName;
    }
    else {
      // Produces name[unit], for example latency[ms].
      return new StringBuilder(fName.length() + unit.length() + 2).append(fName).append('[').append(unit).append(']').toString();
    }
  }

  @Override
  public synchronized TLinSampler setAccumulator(ILinStatisticAccumulator aAccumulator) {
    // Comparison is by exact class, so a second accumulator of an already registered class is
    // discarded. The first one, with its state, is kept.
    for (ILinStatisticAccumulator accumulator : accumulators) {
      if (aAccumulator.getClass().equals(accumulator.getClass())) {
        return this;
      }
    }
    accumulators.add(aAccumulator);
    return this;
  }

  @Override
  public synchronized TLinSampler unsetAccumulator(Class<? extends ILinStatisticAccumulator> aAccumulatorClass) {
    for (Iterator<ILinStatisticAccumulator> it = accumulators.iterator(); it.hasNext(); ) {
      // Only exact class matches are removed; accumulators of subclasses of the given class stay.
      if (aAccumulatorClass.equals(it.next().getClass())) {
        it.remove();
      }
    }
    return this;
  }

  @Override
  public synchronized TLinStatistics getStatistics() {
    return createStatistics();
  }

  @Override
  public synchronized TLinStatistics resetStatistics() {
    // The snapshot is taken before resetting, inside the same lock, so the returned values cover
    // exactly the samples since the previous reset.
    TLinStatistics snapshot = createStatistics();

    for (ILinStatisticAccumulator statistic : accumulators) {
      statistic.reset();
    }
    return snapshot;
  }

  @Override
  public synchronized void increment() {
    // Accumulators that only take values, such as extrema, histogram and variance, inherit a
    // throwing accumulate(). Once one of them is registered, increment throws
    // UnsupportedOperationException.
    for (ILinStatisticAccumulator statistic : accumulators) {
      statistic.accumulate();
    }
  }

  @Override
  public synchronized void sample(double aValue) {
    for (ILinStatisticAccumulator statistic : accumulators) {
      statistic.accumulate(aValue);
    }
  }

  @Override
  public synchronized TLinSampler clearAccumulators() {
    accumulators.clear();
    return this;
  }

  @Override
  public TLinSampler setCountAccumulator() {
    return setAccumulator(new CountAccumulator());
  }

  @Override
  public ILinDoubleSampler setLastValueAccumulator() {
    return setAccumulator(new LastValueStatistic());
  }

  public TLinSampler addSumAccumulator() {
    return setAccumulator(new SumStatistic());
  }

  @Override
  public TLinSampler setElapsedTimeAccumulator() {
    // The accumulator reads the clock when it is constructed, so timing starts when it is
    // registered.
    return setAccumulator(new ElapsedTimeAccumulator(clock));
  }

  @Override
  public ILinDoubleSampler setExtremaAccumulator() {
    return setAccumulator(new ExtremaAccumulator());
  }

  public TLinSampler addHistogramAccumulator(double... aCategoryBounds) {
    return setAccumulator(new HistogramAccumulator(aCategoryBounds));
  }

  @Override
  public ILinDoubleSampler setHistogramAccumulator(double aLowerBound, double aUpperBound, int aCategoryCount) {
    // Builds aCategoryCount + 1 evenly spaced bounds. Lower 0, upper 10 and count 4 give 0, 2.5,
    // 5, 7.5 and 10. Together with the histogram's two open-ended bins and its NaN bin, these make
    // seven categories.
    double[] categoryBounds = new double[aCategoryCount + 1];
    categoryBounds[0] = aLowerBound;
    double interval = aUpperBound - aLowerBound;
    for (int i = 1; i != aCategoryCount; i++) {
      categoryBounds[i] = aLowerBound + interval * i / aCategoryCount;
    }
    // Assigning the upper bound directly keeps it exact instead of relying on the division.
    categoryBounds[aCategoryCount] = aUpperBound;
    return addHistogramAccumulator(categoryBounds);
  }

  public TLinSampler addVarianceAccumulator() {
    return setAccumulator(new VarianceAccumulator());
  }

  private TLinStatistics createStatistics() {
    // Each accumulator fills only the builder fields it owns before build() assembles the
    // snapshot.
    TLinStatisticsBuilder builder = new TLinStatisticsBuilder(fName, unit);
    for (ILinStatisticAccumulator statistic : accumulators) {
      statistic.buildStatistics(builder);
    }
    return builder.build();
  }

  @Override
  public ILinDoubleSampler setVarianceAccumulator() {
    return addVarianceAccumulator();
  }

  @Override
  public ILinDoubleSampler setHistogramAccumulator(double[] aCategoryBounds) {
    return addHistogramAccumulator(aCategoryBounds);
  }

  @Override
  public ILinDoubleSampler setTotalAccumulator() {
    return addSumAccumulator();
  }
}
