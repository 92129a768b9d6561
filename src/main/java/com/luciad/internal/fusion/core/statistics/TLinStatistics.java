package com.luciad.internal.fusion.core.statistics;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Contains a snapshot of the statistics gathered by a sampler.
 */
public class TLinStatistics {

  private final String fName;
  private final String unit;

  private final long count;
  private final double lastValue;

  private final long elapsedTime;
  private final TimeUnit timeUnit;
  private final double total;

  private final double mean;
  private final double m2;

  private final double minimum;
  private final double maximum;

  private final List<ILinCategory> categories;

  public TLinStatistics(String aName,
                        String aUnit,
                        double aLastValue,
                        long aCount,
                        double aTotal,
                        long aElapsedTime,
                        TimeUnit aTimeUnit,
                        double aMean,
                        double aM2,
                        double aMinimum,
                        double aMaximum,
                        List<ILinCategory> aCategories) {
    fName = aName;
    unit = aUnit;
    lastValue = aLastValue;
    count = aCount;
    elapsedTime = aElapsedTime;
    timeUnit = aTimeUnit;
    total = aTotal;
    mean = aMean;
    m2 = aM2;
    minimum = aMinimum;
    maximum = aMaximum;
    categories = aCategories;
  }

  /**
   * @return the name of this statistic
   */
  public String getName() {
    return fName;
  }

  /**
   * @return the unit of values in this statistic
   */
  public String getUnit() {
    return unit;
  }

  /**
   * @return {@code true} if the last sample is available
   */
  public boolean hasLastValue() {
    return !Double.isNaN(lastValue);
  }

  /**
   * @return the last sample value or {@code NaN} if none
   */
  public double getLastValue() {
    return lastValue;
  }

  /**
   * @return {@code true} if the count is available
   */
  public boolean hasCount() {
    // Availability is encoded by sentinel values: -1 for counts and times, and NaN for the double
    // values.
    return count != -1;
  }

  /**
   * @return the count of samples, or {@code -1} if unsupported
   */
  public long getCount() {
    return count;
  }

  /**
   * @return {@code true} if the elapsed time is available
   */
  public boolean hasElapsedTime() {
    return elapsedTime != -1;
  }

  /**
   * @return the elapsed time in the unit returned by {@link #getTimeUnit()},
   * or {@code -1} if unsupported
   */
  public long getElapsedTime() {
    return elapsedTime;
  }

  /**
   * @return the elapsed time in the specified unit
   */
  public double getElapsedTimeIn(TimeUnit aTimeUnit) {
    // TimeUnit constants are ordered finest to coarsest. Stored NANOSECONDS into MILLISECONDS
    // gives a factor of 1/1_000_000, so 5_000_000 ns becomes 5.0. Stored SECONDS into MILLISECONDS
    // gives 1000, so 3 s becomes 3000.0. This needs elapsed time to be available, because the time
    // unit is null otherwise.
    int comparison = timeUnit.compareTo(aTimeUnit);
    if (comparison == 0) {
      return elapsedTime;
    }
    else {
      double conversionFactor = 1.0;
      if (comparison < 0) {
        conversionFactor = 1.0 / timeUnit.convert(1, aTimeUnit);
      }
      else {
        conversionFactor = aTimeUnit.convert(1, timeUnit);
      }
      return conversionFactor * getElapsedTime();
    }
  }

  /**
   * @return the unit of elapsed time, or {@code null} if unsupported
   */
  public TimeUnit getTimeUnit() {
    return timeUnit;
  }

  /**
   * @return {@code true} if the total is available
   */
  public boolean hasTotal() {
    return !Double.isNaN(total);
  }

  /**
   * @return the total sum of all samples, or {@code NaN} if unavailable
   */
  public double getTotal() {
    return total;
  }

  /**
   * @return the throughput rate on the internal {@link TimeUnit}
   */
  public double getThroughput() {
    // Check hasElapsedTime() first; the -1 sentinel would give a negative rate. A zero elapsed
    // time yields an infinite or NaN value instead of throwing.
    return getTotal() / getElapsedTime();
  }

  /**
   * @return the throughput rate on the specified {@link TimeUnit}
   */
  public double getThroughputPer(TimeUnit aTimeUnit) {
    return getTotal() / getElapsedTimeIn(aTimeUnit);
  }

  /**
   * @return the sample rate on the internal {@link TimeUnit}
   */
  public double getRate() {
    // The cast avoids integer division: a count of 7 over 2 units gives 3.5, not 3.
    return (double) getCount() / getElapsedTime();
  }

  /**
   * @return the sample rate on the specified {@link TimeUnit}
   */
  public double getRatePer(TimeUnit aTimeUnit) {
    return getCount() / getElapsedTimeIn(aTimeUnit);
  }

  /**
   * @return {@code true} if the mean is available
   */
  public boolean hasVariance() {
    return !Double.isNaN(mean);
  }

  /**
   * @return the arithmetic mean of all sample values
   */
  public double getMean() {
    return mean;
  }

  /**
   * @return the variance of all sample values
   */
  public double getPopulationVariance() {
    // The population variance divides by n and the sample variance by n - 1.
    return m2 / count;
  }

  /**
   * @return the standard deviation of all sample values
   */
  public double getPopulationStdDev() {
    return Math.sqrt(getPopulationVariance());
  }

  /**
   * @return the variance of all sample values
   */
  public double getSampleVariance() {
    // With a single sample, m2 is 0, so this evaluates 0/0 and returns NaN.
    return m2 / (count - 1);
  }

  /**
   * @return the standard deviation of all sample values
   */
  public double getSampleStdDev() {
    return Math.sqrt(getSampleVariance());
  }

  /**
   * @return {@code true} if the extrema are available, {@code false} otherwise
   */
  public boolean hasExtrema() {
    // With no samples the extrema stay at +infinity and -infinity, so min > max here means
    // unavailable.
    return minimum <= maximum;
  }

  /**
   * @return the minimum of all sample values
   */
  public double getMinimum() {
    return minimum;
  }

  /**
   * @return the maximum of all sample values
   */
  public double getMaximum() {
    return maximum;
  }

  /**
   * @return {@code true} if the categories are available
   */
  public boolean hasHistogram() {
    return categories != null;
  }

  /**
   * @return the values within specific ranges, or {@code null} if not available
   */
  public List<ILinCategory> getCategories() {
    return categories;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(100)
        .append(fName).append('[');
    if (hasLastValue()) {
      builder.append("lastValue=").append(lastValue).append(", ");
    }
    if (hasCount()) {
      builder.append("count=").append(count).append(", ");
    }
    if (hasTotal()) {
      builder.append("total=").append(total);
      if (unit != null) {
        builder.append(' ').append(unit);
      }
      builder.append(", ");
    }
    if (hasElapsedTime()) {
      builder.append("elapsedTime=").append(elapsedTime).append(' ').append(timeUnit).append(", ");
    }
    if (hasVariance()) {
      builder.append("mean=").append(mean);
      if (unit != null) {
        builder.append(' ').append(unit);
      }
      builder.append(", ");
      // The string form always reports the sample variance (n - 1), not the population variance.
      builder.append("variance=").append(getSampleVariance()).append(", ");
    }
    if (hasExtrema()) {
      builder.append("minimum=").append(minimum);
      if (unit != null) {
        builder.append(' ').append(unit);
      }
      builder.append(", ");
      builder.append("maximum=").append(maximum);
      if (unit != null) {
        builder.append(' ').append(unit);
      }
      builder.append(", ");
    }
    if (hasHistogram()) {
      builder.append("histogram=").append(categories).append(", ");
    }
    // Overwrite trailing ", " if present
    if (builder.charAt(builder.length() - 1) == '[') {
      builder.append(']');
    }
    else {
      builder.replace(builder.length() - 2, builder.length(), "]");
    }
    return builder.toString();
  }

}
