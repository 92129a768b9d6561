/*
 * Holds a time span as a begin and an end time, each paired with a TimeBound that says whether
 * that end is BOUNDED, UNBOUNDED or UNDEFINED. All four values can be changed in place through the
 * setters or copyFrom. Equality and hashing look at a time only when its bound is BOUNDED, so the
 * number stored behind an UNBOUNDED or UNDEFINED end has no effect on them.
 */
package com.luciad.shape;

/**
 * Concrete implementation of a {@link com.luciad.shape.TimeSpan} and a {@link com.luciad.shape.MutableTimeSpan}
 */
public class TimeInterval implements TimeSpan, MutableTimeSpan {

  /**
   * These times count only when the matching bound is BOUNDED; otherwise equals and hashCode
   * ignore them.
   */
  private long beginTime;
  private long endTime;
  private TimeBound beginBound;
  private TimeBound endBound;

  public TimeInterval() {
    // The default interval has both ends UNDEFINED, with 0 stored as a placeholder time.
    this(0, TimeBound.UNDEFINED, 0, TimeBound.UNDEFINED);
  }

  public TimeInterval(long aBeginTime, long aEndTime) {
    // Both ends are BOUNDED; for example, new TimeInterval(5, 10) covers 5 to 10 inclusive.
    this(aBeginTime, TimeBound.BOUNDED, aEndTime, TimeBound.BOUNDED);
  }

  public TimeInterval(long aBeginTime, TimeBound aBeginBound, long aEndTime, TimeBound aEndBound) {
    beginTime = aBeginTime;
    endTime = aEndTime;
    beginBound = aBeginBound;
    endBound = aEndBound;
  }

  public TimeInterval(TimeSpan aTimeSpan) {
    this(aTimeSpan.getBeginTime(), aTimeSpan.getBeginBound(), aTimeSpan.getEndTime(), aTimeSpan.getEndBound());
  }

  /**
   * The times are set before the bounds, and nothing checks that begin is not after end.
   */
  public void copyFrom(TimeSpan aTimeSpan) {
    setBeginTime(aTimeSpan.getBeginTime());
    setEndTime(aTimeSpan.getEndTime());
    setBeginBound(aTimeSpan.getBeginBound());
    setEndBound(aTimeSpan.getEndBound());
  }

  // Implementations for TimeSpan
  @Override
  public long getBeginTime() {
    return beginTime;
  }

  // Implementations for MutableTimeSpan
  @Override
  public void setBeginTime(long aTime) {
    beginTime = aTime;
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public void setEndTime(long aTime) {
    endTime = aTime;
  }

  @Override
  public TimeBound getBeginBound() {
    return beginBound;
  }

  @Override
  public void setBeginBound(TimeBound aBound) {
    beginBound = aBound;
  }

  @Override
  public TimeBound getEndBound() {
    return endBound;
  }

  @Override
  public void setEndBound(TimeBound aBound) {
    endBound = aBound;
  }

  // Java methods
  @Override
  public boolean equals(Object aObj) {
    if (aObj == this) {
      return true;
    }
    // Any TimeSpan implementation can compare equal to this one, not only another TimeInterval.
    if (!(aObj instanceof TimeSpan)) {
      return false;
    }
    TimeSpan timeSpan = (TimeSpan) aObj;

    // Bounds must match exactly, and times are then compared only for bounded ends; for example,
    // an UNBOUNDED begin with time 0 equals an UNBOUNDED begin with time 99.
    boolean as = timeSpan.getBeginBound() == getBeginBound() && timeSpan.getEndBound() == getEndBound();
    if (getBeginBound() == TimeBound.BOUNDED) {
      as &= timeSpan.getBeginTime() == getBeginTime();
    }
    if (getEndBound() == TimeBound.BOUNDED) {
      as &= timeSpan.getEndTime() == getEndTime();
    }
    return as;
  }

  @Override
  public int hashCode() {
    // The hash starts from the two bounds and mixes in a time only when its end is BOUNDED,
    // matching equals; each long is folded into an int by XOR of its high and low halves.
    int res = 31 * (beginBound != null ? beginBound.hashCode() : 0) + (endBound != null ? endBound.hashCode() : 0);
    if (getBeginBound() == TimeBound.BOUNDED) {
      res = 31 * res + (int) (beginTime ^ (beginTime >>> 32));
    }
    if (getEndBound() == TimeBound.BOUNDED) {
      res = 31 * res + (int) (endTime ^ (endTime >>> 32));
    }
    return res;
  }

  @Override
  public String toString() {
    // A bounded begin prints as "[ t" and a bounded end as "t ]", so new TimeInterval(5, 10)
    // prints "[ 5 , 10 ]"; two unbounded ends print "] -inf , +inf [", and the UNKNOWN text is
    // kept when a bound is none of the three values.
    String s1 = "] UNKNOWN";
    if (getBeginBound() == TimeBound.UNDEFINED) {
      s1 = "] UNDEFINED";
    } else if (getBeginBound() == TimeBound.UNBOUNDED) {
      s1 = "] -inf";
    } else if (getBeginBound() == TimeBound.BOUNDED) {
      s1 = "[ " + getBeginTime();
    }
    String s2 = "UNKNOWN [";
    if (getEndBound() == TimeBound.UNDEFINED) {
      s2 = "UNDEFINED [";
    } else if (getEndBound() == TimeBound.UNBOUNDED) {
      s2 = "+inf [";
    } else if (getEndBound() == TimeBound.BOUNDED) {
      s2 = getEndTime() + " ]";
    }
    return s1 + " , " + s2;
  }
}
