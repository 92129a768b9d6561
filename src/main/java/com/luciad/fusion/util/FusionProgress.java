package com.luciad.fusion.util;

import java.text.DecimalFormat;

/**
 * This class represents the progress of a task. It indicates the completed effort with the
 * <code>completed</code> and <code>total</code> properties.
 */
public class FusionProgress {

  /**
   * MAX_* values are Long.MAX_VALUE. NO_* values are the sentinel -1 for an unknown time or count.
   */
  public static final long MAX_TIME = Long.MAX_VALUE;
  public static final long NO_TIME = -1L;
  public static final long MAX_END_TIME = Long.MAX_VALUE;
  public static final long NO_END_TIME = NO_TIME;
  public static final long NO_COUNT = -1L;

  /**
   * Because both counts are -1, getFraction returns NaN and toString returns "? %".
   */
  public static final FusionProgress UNKNOWN = new FusionProgress(MAX_TIME, NO_COUNT, NO_COUNT, MAX_END_TIME,
                                                                  NO_COUNT);

  private final long completed;
  private final long total;
  private final long startTime;
  private final long elapsed;
  private final long endTime;

  /**
   * Creates a progress with an elapsed time of 0.
   */
  @Deprecated
  public FusionProgress(long startTime, long completed, long total, long endTime) {
    // Same as the five-argument constructor with elapsed set to 0.
    this(startTime, completed, total, endTime, 0L);
  }

  /**
   * Constructs a new <code>FusionProgress</code> instance with the total number of steps to be completed, and the
   * progress made so far.
   *
   * @param completed the number of units completed
   * @param total     the total number of units in the unit of work
   * @param startTime the start time of the unit of work
   * @param endTime   the end time of the unit of work
   * @param elapsed   the time spent on this task so far
   */
  public FusionProgress(long startTime, long completed, long total, long endTime, long elapsed) {
    this.startTime = startTime;
    this.completed = completed;
    this.total = total;
    this.endTime = endTime;
    this.elapsed = elapsed;
  }

  /**
   * Returns the number of work units which are completed.
   *
   * @return the number of work units which are completed.
   */
  public long getCompleted() {
    return completed;
  }

  /**
   * Returns the total number of work units to be completed.
   *
   * @return the total number of work units to be completed.
   */
  public long getTotal() {
    return total;
  }

  /**
   * Returns the progress as a fraction of 1, capped at 1, or NaN when the completed or total count is unknown.
   *
   * @return the progress as a fraction of 1.
   */
  public double getFraction() {
    // Only -1 marks an unknown count, and other negative values pass through. Examples: 3 of 4
    // gives 0.75, and 5 of 4 is capped to 1.0. A total of 0 gives 1.0 when completed is positive,
    // and NaN when completed is 0.
    if (completed == -1 || total == -1) {
      return Double.NaN;
    }
    return Math.min(1d, (double) completed / (double) total);
  }

  /**
   * Returns the start time of the work.
   *
   * @return the start time of the work.
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * Returns the time spent on this task.
   *
   * @return amount of time elapsed so far
   */
  public long getElapsed() {
    return elapsed;
  }

  /**
   * Returns the end time of the work.
   *
   * @return the end time of the work.
   */
  public long getEndTime() {
    return endTime;
  }

  @Override
  public String toString() {
    // Only completed is checked here, so a known completed with a total of -1 formats a NaN
    // fraction. The pattern scales by 100 and keeps up to two decimals: 0.5 gives "50 %" and
    // 0.1234 gives "12.34 %".
    return completed == -1 ? "? %" : new DecimalFormat("#.## %").format(getFraction());
  }

  /**
   * All five fields take part, and hashCode uses the same five.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FusionProgress progress = (FusionProgress) o;

    if (total != progress.total) return false;
    if (startTime != progress.startTime) return false;
    if (completed != progress.completed) return false;
    if (elapsed != progress.elapsed) return false;

    return endTime == progress.endTime;
  }

  public int hashCode() {
    int result = (int) (completed ^ (completed >>> 32));
    result = 31 * result + (int) (total ^ (total >>> 32));
    result = 31 * result + (int) (startTime ^ (startTime >>> 32));
    result = 31 * result + (int) (elapsed ^ (elapsed >>> 32));
    result = 31 * result + (int) (endTime ^ (endTime >>> 32));
    return result;
  }
}
