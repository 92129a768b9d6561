package com.luciad.fusion.util;

import java.text.DecimalFormat;

/**
 * Represents the progress of a long-running process,
 * allowing listeners to keep track of how far the process is and how much time is left.
 */
public class TLfnProgress {
  /**
   * Represents an unknown start time of the process.
   * Equal to {@link Long#MAX_VALUE}.
   */
  public static final long UNKNOWN_START_TIME = Long.MAX_VALUE;

  /**
   * Represents an unknown elapsed time.
   * Equal to -1.
   */
  public static final long UNKNOWN_ELAPSED_TIME = -1;

  /**
   * Represents an unknown time remaining.
   * Equal to {@link Long#MAX_VALUE}.
   */
  public static final long UNKNOWN_TIME_LEFT = Long.MAX_VALUE;

  /**
   * Represents an unknown progress value.
   */
  public static final long UNKNOWN_VALUE = -1;

  /**
   * Represents the bound used by progress toward an indeterminate target value
   */
  public static final long UNKNOWN_BOUND = -1;

  /**
   * Represents progress for a process with an unknown total length
   */
  public static final TLfnProgress UNKNOWN = new TLfnProgress(UNKNOWN_START_TIME, UNKNOWN_VALUE, UNKNOWN_BOUND, UNKNOWN_TIME_LEFT, UNKNOWN_ELAPSED_TIME);

  /**
   * Immutable: every field is final and set once in the constructor. equals and hashCode both
   * cover all five fields.
   */
  private final long value;
  private final long bound;
  private final long startTime;
  private final long elapsedTime;
  private final long timeLeft;

  /**
   * Constructs a progress instance with 0 elapsed time.
   *
   * @param aStartTime the time the process started
   * @param aValue the current value of progress
   * @param aBound the theoretical final value
   * @param aTimeLeft the time left in milliseconds or <code>TLfnProgress.UNKNOWN_TIME_LEFT</code>
   */
  public TLfnProgress(long aStartTime, long aValue, long aBound, long aTimeLeft) {
    // Elapsed time defaults to 0 here, not to UNKNOWN_ELAPSED_TIME.
    this(aStartTime, aValue, aBound, aTimeLeft, 0);
  }

  /**
   * Constructs a progress instance.
   *
   * @param aStartTime the time the process started
   * @param aValue the current value of progress
   * @param aBound the theoretical final value
   * @param aTimeLeft the time left in milliseconds or <code>TLfnProgress.UNKNOWN_TIME_LEFT</code>
   * @param aElapsedTime the time elapsed in milliseconds or <code>TLfnProgress.UNKNOWN_ELAPSED_TIME</code>
   */
  public TLfnProgress(long aStartTime, long aValue, long aBound, long aTimeLeft, long aElapsedTime) {
    startTime = aStartTime;
    value = aValue;
    bound = aBound;
    timeLeft = aTimeLeft;
    elapsedTime = aElapsedTime;
  }

  /**
   * Returns the current value of the progress variable.
   *
   * @return the current value
   */
  public long get() {
    return value;
  }

  /**
   * Returns the theoretical upper bound of this progress.
   * This can be used by monitors to compute the progress fraction or
   * the progress percentage by comparing the current progress value
   * with this upper bound.
   *
   * @return this progress's upper bound
   */
  public long getBound() {
    return bound;
  }

  /**
   * Return the progress fraction or <code>Double.NaN</code>
   * if progress cannot be computed.
   * <p/>
   * Results are never larger than 1.0.
   * <p/>
   * @return the fraction of progress, or <code>Double.NaN</code>
   */
  public double getAsFraction() {
    // Both sentinels are -1, so a real value or bound of -1 also counts as unknown.
    if (value == UNKNOWN_VALUE || bound == UNKNOWN_BOUND) {
      return Double.NaN;
    }

    // Only the upper end is capped. Value 3 and bound 4 give 0.75, while value 5 and bound 4 give
    // 1.0. A bound of 0 with value 0 gives NaN, because Math.min passes NaN through.
    return Math.min(1d, (double) value / (double) bound);
  }

  /**
   * The time this process started.
   *
   * @return the start time of the process or
   *         <code>TLfnProgress.UNKNOWN_START_TIME</code> if the start time
   *         is unknown.
   */
  public long getStartTime() {
    return startTime;
  }

  /**
   * The time this process has been running in milliseconds or
   * <code>TLfnProgress.UNKNOWN_ELAPSED_TIME</code> if the
   * elapsed time is unknown.
   *
   * @return the time that has been spent in the process or
   *         <code>TLfnProgress.UNKNOWN_ELAPSED_TIME</code>.
   */
  public long getElapsedTime() {
    return elapsedTime;
  }

  /**
   * The expected time left in milliseconds before ending the process or
   * <code>TLfnProgress.UNKNOWN_TIME_LEFT</code> if the time left is not known.
   *
   * @return the expected time left to finish the process or
   *         <code>TLfnProgress.UNKNOWN_TIME_LEFT</code>.
   */
  public long getTimeLeft() {
    return timeLeft;
  }

  @Override
  public String toString() {
    // Only an unknown value gets the question mark; an unknown bound still goes on to the
    // formatter with NaN.
    if (value == UNKNOWN_VALUE) {
      return "? %";
    }
    // The percent pattern multiplies by 100 and keeps at most two decimals, so 0.1234 prints as
    // "12.34 %" and 0.5 as "50 %". The separator follows the default locale.
    return new DecimalFormat("#.## %").format(getAsFraction());
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }

    TLfnProgress that = (TLfnProgress) aOther;

    // The UNKNOWN constant equals only another instance holding exactly the same sentinel values.
    if (bound != that.bound) {
      return false;
    }

    if (startTime != that.startTime) {
      return false;
    }

    if (elapsedTime != that.elapsedTime) {
      return false;
    }

    if (timeLeft != that.timeLeft) {
      return false;
    }

    if (value != that.value) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Folds each long into an int, as Long.hashCode does, over the same fields equals compares.
    int result = (int) (value ^ (value >>> 32));
    result = 31 * result + (int) (bound ^ (bound >>> 32));
    result = 31 * result + (int) (startTime ^ (startTime >>> 32));
    result = 31 * result + (int) (elapsedTime ^ (elapsedTime >>> 32));
    result = 31 * result + (int) (timeLeft ^ (timeLeft >>> 32));
    return result;
  }
}
