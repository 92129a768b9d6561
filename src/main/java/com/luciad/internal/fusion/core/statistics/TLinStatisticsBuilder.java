/*
 * Collects the fields of one named statistic through setters, which accumulators such as the
 * last-value and sum statistics call, and passes them all to a new TLinStatistics in build. A
 * field never set keeps its starting value: NaN for value, mean, m2 and total, -1 for count and
 * elapsed time, null for time unit and categories.
 */
package com.luciad.internal.fusion.core.statistics;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TLinStatisticsBuilder {

  /* ------------------------------------------------ */
  /* Fields                                           */
  /* ------------------------------------------------ */

  private final String fName;

  private final String unit;
  private double value = Double.NaN;
  private long count = -1;
  private double mean = Double.NaN;
  private double m2 = Double.NaN;
  private List<ILinCategory> categories;
  /**
   * With no range set, minimum starts at +infinity and maximum at -infinity, so the range reads as
   * minimum greater than maximum.
   */
  private double minimum = Double.POSITIVE_INFINITY;
  private double maximum = Double.NEGATIVE_INFINITY;
  private double total = Double.NaN;
  private long elapsedTime = -1;
  private TimeUnit timeUnit = null;

  /* ------------------------------------------------ */
  /* Constructor                                      */
  /* ------------------------------------------------ */

  public TLinStatisticsBuilder(String aName, String aUnit) {
    fName = aName;
    unit = aUnit;
  }

  /* ------------------------------------------------ */
  /* Methods                                          */
  /* ------------------------------------------------ */

  public void setValue(double aValue) {
    value = aValue;
  }

  public void setCount(long aCount) {
    this.count = aCount;
  }

  public void setCategories(List<ILinCategory> aCategories) {
    this.categories = aCategories;
  }

  /**
   * Shares count with setCount, so whichever of the two is called last decides the count.
   */
  public void setMoments(long aCount, double aMean, double aM2) {
    this.count = aCount;
    this.mean = aMean;
    this.m2 = aM2;
  }

  public void setRange(double aMinimum, double aMaximum) {
    this.minimum = aMinimum;
    this.maximum = aMaximum;
  }

  public void setTotal(double aTotal) {
    this.total = aTotal;
  }

  public void setElapsedTime(long aElapsedTime, TimeUnit aTimeUnit) {
    this.elapsedTime = aElapsedTime;
    this.timeUnit = aTimeUnit;
  }

  /**
   * May be called more than once; each call creates a new TLinStatistics from the fields as they
   * stand at that moment.
   */
  public TLinStatistics build () {
    return new TLinStatistics(
        fName,
        unit,
        value,
        count,
        total,
        elapsedTime,
        timeUnit,
        mean,
        m2,
        minimum,
        maximum,
        categories
    );
  }
}
