package com.luciad.shape;

import java.util.Objects;

/**
 * A simple implementation of the ILcdEditableTimeBounds interface.
 * It allows editing of the ILcdTimeBounds methods.
 * <p>
 *
 * @see ILcdTimeBounds
 */
public class TLcdTimeBounds implements ILcdEditableTimeBounds, ILcdTimeBounds {

  private long fBeginTime = 0;
  private long fEndTime = 0;
  private Boundedness fBeginTimeBoundedness = Boundedness.UNDEFINED;
  private Boundedness fEndTimeBoundedness = Boundedness.UNDEFINED;

  /**
   * Constructs a time bounds with UNDEFINED begin and end times.
   *
   * @see ILcdTimeBounds
   */
  public TLcdTimeBounds() {
    // Both times are 0 here, and they stay ignored by equals until an end becomes BOUNDED.
    this(0, Boundedness.UNDEFINED, 0, Boundedness.UNDEFINED);
  }

  /**
   * Constructs a time bounds with a BOUNDED time length [aBeginTime; aEndTime].
   *
   * @see ILcdTimeBounds
   */
  public TLcdTimeBounds(long aBeginTime, long aEndTime) {
    this(aBeginTime, Boundedness.BOUNDED, aEndTime, Boundedness.BOUNDED);
  }

  /**
   * Constructs a time bounds with a time length calculated from the given begin and end
   * times and the corresponding boundednesses.
   *
   * @see ILcdTimeBounds
   */
  public TLcdTimeBounds(long aBeginTime, Boundedness aBeginTimeBoundedness, long aEndTime, Boundedness aEndTimeBoundedness) {
    // No ordering of begin and end is enforced, and null boundedness is stored as given.
    fBeginTime = aBeginTime;
    fEndTime = aEndTime;
    fBeginTimeBoundedness = aBeginTimeBoundedness;
    fEndTimeBoundedness = aEndTimeBoundedness;
  }

  public TLcdTimeBounds(ILcdTimeBounds aTimeBounds) {
    this(aTimeBounds.getBeginTime(), aTimeBounds.getBeginTimeBoundedness(), aTimeBounds.getEndTime(), aTimeBounds.getEndTimeBoundedness());
  }

  /**
   * Copies the data from the given {@link ILcdTimeBounds} into this <code>ILcdEditableTimeBounds</code>.
   *
   * @see ILcdEditableTimeBounds
   */
  public void set(ILcdTimeBounds aTimeBounds) {
    // Times and boundednesses are copied separately without any check, so begin may end up after
    // end.
    setBeginTime(aTimeBounds.getBeginTime());
    setEndTime(aTimeBounds.getEndTime());
    setBeginTimeBoundedness(aTimeBounds.getBeginTimeBoundedness());
    setEndTimeBoundedness(aTimeBounds.getEndTimeBoundedness());
  }

  @Override
  public long getBeginTime() {
    return fBeginTime;
  }

  @Override
  public void setBeginTime(long aBeginTime) {
    fBeginTime = aBeginTime;
  }

  @Override
  public long getEndTime() {
    return fEndTime;
  }

  @Override
  public void setEndTime(long aEndTime) {
    fEndTime = aEndTime;
  }

  @Override
  public Boundedness getBeginTimeBoundedness() {
    return fBeginTimeBoundedness;
  }

  @Override
  public void setBeginTimeBoundedness(Boundedness aBeginTimeBoundedness) {
    fBeginTimeBoundedness = aBeginTimeBoundedness;
  }

  @Override
  public Boundedness getEndTimeBoundedness() {
    return fEndTimeBoundedness;
  }

  @Override
  public void setEndTimeBoundedness(Boundedness aEndTimeBoundedness) {
    fEndTimeBoundedness = aEndTimeBoundedness;
  }

  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    // Any ILcdTimeBounds implementation can compare equal, not only this class.
    if (!(aObject instanceof ILcdTimeBounds)) {
      return false;
    }

    ILcdTimeBounds time_bounds = (ILcdTimeBounds) aObject;

    // Boundedness must match on both ends before any time is compared.
    boolean equal = (time_bounds.getBeginTimeBoundedness() == getBeginTimeBoundedness())
        && (time_bounds.getEndTimeBoundedness() == getEndTimeBoundedness());

    // Times count only at BOUNDED ends, so two UNBOUNDED or UNDEFINED ends are equal whatever time
    // they hold. hashCode follows the same rule.
    if (getBeginTimeBoundedness() == Boundedness.BOUNDED) {
      equal &= (time_bounds.getBeginTime() == getBeginTime());
    }

    if (getEndTimeBoundedness() == Boundedness.BOUNDED) {
      equal &= (time_bounds.getEndTime() == getEndTime());
    }

    return equal;
  }

  @Override
  public int hashCode() {
    long begin = getBeginTimeBoundedness() == Boundedness.BOUNDED ? getBeginTime() : 0;
    long end = getEndTimeBoundedness() == Boundedness.BOUNDED ? getEndTime() : 0;
    return Objects.hash(getBeginTimeBoundedness(), begin, getEndTimeBoundedness(), end);
  }

  @Override
  public String toString() {
    // This stays "UNKNOWN" only if the boundedness is null or a value not listed below.
    String begin_string = "] UNKNOWN";

    if (getBeginTimeBoundedness() == Boundedness.UNDEFINED) {
      begin_string = "] UNDEFINED";
    } else if (getBeginTimeBoundedness() == Boundedness.UNBOUNDED) {
      begin_string = "] -inf";
    } else if (getBeginTimeBoundedness() == Boundedness.BOUNDED) {
      // Brackets point inward for closed ends and outward for open ones. For example, bounds 10 to
      // 20 print as "[ 10 , 20 ]", and unbounded ends print as "] -inf , +inf [".
      begin_string = "[ " + getBeginTime();
    }

    String end_string = "UNKNOWN [";

    if (getEndTimeBoundedness() == Boundedness.UNDEFINED) {
      end_string = "UNDEFINED [";
    } else if (getEndTimeBoundedness() == Boundedness.UNBOUNDED) {
      end_string = "+inf [";
    } else if (getEndTimeBoundedness() == Boundedness.BOUNDED) {
      end_string = getEndTime() + " ]";
    }

    return begin_string + " , " + end_string;
  }

}
