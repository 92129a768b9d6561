package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A period bounded by a start time and an end time.
 */
public class TLinIfcTimePeriod
    extends ALinIfc {

  /**
   * No ordering between start and end is enforced; either may be null or later than the other.
   */
  private TLinIfcTime startTime;
  private TLinIfcTime endTime;

  /**
   * Returns the value of the {@code startTime} property.
   *
   * @return the value of the {@code startTime} property.
   */
  public TLinIfcTime getStartTime() {
    return startTime;
  }

  /**
   * Sets the {@code startTime} property to the given {@code startTime} value.
   *
   * @param aStartTime the new {@code startTime} value.
   */
  public void setStartTime(TLinIfcTime aStartTime) {
    startTime = aStartTime;
  }

  /**
   * Returns the value of the {@code endTime} property.
   *
   * @return the value of the {@code endTime} property.
   */
  public TLinIfcTime getEndTime() {
    return endTime;
  }

  /**
   * Sets the {@code endTime} property to the given {@code endTime} value.
   *
   * @param aEndTime the new {@code endTime} value.
   */
  public void setEndTime(TLinIfcTime aEndTime) {
    endTime = aEndTime;
  }

  /**
   * Dispatches as this period type. This method has no override annotation.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcTimePeriod(this);
  }
}
