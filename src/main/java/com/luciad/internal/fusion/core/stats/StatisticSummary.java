/*
 * Immutable values of one statistic at one moment. The has* methods treat sentinel values as "not
 * reported": NaN for lastValue, total and mean, -1 for count and elapsed time, null for the
 * histogram, and a minimum above the maximum for the range. Rates and variances are computed on
 * demand from the stored fields. toString lists only the fields whose has* check passes.
 */
package com.luciad.internal.fusion.core.stats;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class for statistics values.
 * <p>
 * Instances of this class are returned by the snapshot() and snapshotAndReset() methods of the Statistic interface.
 *
 */
public class StatisticSummary {

  private final String name;
  private final String units;
  private final long count;
  private final double lastValue;
  private final long elapsedTime;
  private final TimeUnit timeUnit;
  private final double total;
  private final double mean;
  private final double sumSquaredDiffs;
  private final double minimum;
  private final double maximum;
  private final List<HistogramBin> histogram;

  public StatisticSummary(String name,
                          String units,
                          double lastValue,
                          long count,
                          double total,
                          long elapsedTime,
                          TimeUnit timeUnit,
                          double mean,
                          double sumSquaredDiffs,
                          double minimum, double maximum, List<HistogramBin> histogram) {
    this.name = name;
    this.units = units;
    this.lastValue = lastValue;
    this.count = count;
    this.elapsedTime = elapsedTime;
    this.timeUnit = timeUnit;
    this.total = total;
    this.mean = mean;
    this.sumSquaredDiffs = sumSquaredDiffs;
    this.minimum = minimum;
    this.maximum = maximum;
    this.histogram = histogram;
  }

  public String getName() {
    return name;
  }

  public String getUnits() {
    return units;
  }

  public boolean hasLastValue() {
    return !Double.isNaN(lastValue);
  }

  public double getLastValue() {
    return lastValue;
  }

  public boolean hasCount() {
    return count != -1;
  }

  public long getCount() {
    return count;
  }

  public boolean hasElapsedTime() {
    return elapsedTime != -1;
  }

  public long getElapsedTime() {
    return elapsedTime;
  }

  public double getElapsedTimeIn(TimeUnit unit) {
    // TimeUnit orders finer units first. Stored MILLISECONDS read in SECONDS gives a negative sign
    // and a factor of 1/1000, so 2500 becomes 2.5. Stored SECONDS read in MILLISECONDS gives a
    // factor of 1000.
    int sign = timeUnit.compareTo(unit);
    if (sign == 0) {
      return elapsedTime;
    }
    double factor = 1;
    if (sign < 0) {
      factor /= timeUnit.convert(1, unit);
    }
    else {
      factor *= unit.convert(1, timeUnit);
    }
    return factor * this.getElapsedTime();
  }

  public TimeUnit getTimeUnit() {
    return timeUnit;
  }

  public boolean hasTotal() {
    return !Double.isNaN(total);
  }

  public double getTotal() {
    return total;
  }

  public double getRate() {
    // Per stored time unit; with zero elapsed time the division gives infinity or NaN rather than
    // throwing.
    return getTotal() / getElapsedTime();
  }

  public double getRateIn(TimeUnit unit) {
    return getTotal() / getElapsedTimeIn(unit);
  }

  public double getCountRate() {
    // The cast makes this a floating division, so a count of 3 over 2 time units gives 1.5, not 1.
    return (double) getCount() / getElapsedTime();
  }

  public double getCountRateIn(TimeUnit unit) {
    return (double) getCount() / getElapsedTimeIn(unit);
  }

  public boolean hasMean() {
    return !Double.isNaN(mean);
  }

  public double getMean() {
    return mean;
  }

  /**
   * Divides by n: with a sum of squared differences of 8 and a count of 3 this gives 2.67, where
   * getSampleVariance gives 4.
   */
  public double getPopulationVariance() {
    // NOTE: sum/count :: sum/(n-1)
    return sumSquaredDiffs / count;
  }

  public double getPopulationStdDev() {
    return Math.sqrt(getPopulationVariance());
  }

  /**
   * A count of 1 divides by zero and yields infinity or NaN.
   */
  public double getSampleVariance() {
    // NOTE: sum/count :: sum/(n-1)
    return sumSquaredDiffs / (count - 1);
  }

  public double getSampleStdDev() {
    return Math.sqrt(getSampleVariance());
  }

  public boolean hasMinMax() {
    // The untouched +inf/-inf range fails this check, while a single added value sets minimum
    // equal to maximum and passes it.
    return minimum <= maximum;
  }

  public double getMinimum() {
    return minimum;
  }

  public double getMaximum() {
    return maximum;
  }

  public boolean hasHistogram() {
    return histogram != null;
  }

  public List<HistogramBin> getHistogram() {
    return histogram;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder(100);
    builder.append(name).append('[');
    if (hasLastValue()) {
      builder.append("lastValue=").append(lastValue).append(", ");
    }
    if (hasCount()) {
      builder.append("count=").append(count).append(", ");
    }
    if (hasTotal()) {
      builder.append("total=").append(total);
      if (units != null) {
        builder.append(' ').append(units);
      }
      builder.append(", ");
    }
    if (hasElapsedTime()) {
      builder.append("elapsedTime=").append(elapsedTime).append(' ').append(timeUnit).append(", ");
    }
    if (hasMean()) {
      builder.append("mean=").append(mean);
      if (units != null) {
        builder.append(' ').append(units);
      }
      //NOTE: only sample variance for now
      builder.append(", ");
      // Only the sample variance is printed, so a count of 1 shows Infinity or NaN here.
      builder.append("variance=").append(getSampleVariance()).append(", ");
    }
    if (hasMinMax()) {
      builder.append("minimum=").append(minimum);
      if (units != null) {
        builder.append(' ').append(units);
      }
      builder.append(", ");
      builder.append("maximum=").append(maximum);
      if (units != null) {
        builder.append(' ').append(units);
      }
      builder.append(", ");
    }
    if (hasHistogram()) {
      builder.append("histogram=").append(histogram).append(", ");
    }
    // Each field appends ", " after itself. If no field was printed the text still ends in '[' and
    // just gets ']'; otherwise the last ", " is replaced, turning "hits[count=3, " into
    // "hits[count=3]".
    if (builder.charAt(builder.length() - 1) == '[') {
      builder.append(']');
    }
    else {
      builder.replace(builder.length() - 2, builder.length(), "]");
    }
    return builder.toString();
  }

}
