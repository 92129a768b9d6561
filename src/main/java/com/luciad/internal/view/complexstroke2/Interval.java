package com.luciad.internal.view.complexstroke2;

/**
 * Represents an interval.
 */
class Interval {

  /**
   * Both ends are stored as given, with no check that start is at most end.
   */
  private final double start;
  private final double end;

  /**
   * Creates a new interval.
   *
   * @param aStart the start of the interval to create
   * @param aEnd   the end of the interval to create
   */
  public Interval(double aStart, double aEnd) {
    start = aStart;
    end = aEnd;
  }

  /**
   * @return the start of this interval
   */
  public double getStart() {
    return start;
  }

  /**
   * @return the end of this interval
   */
  public double getEnd() {
    return end;
  }

}
